/*
 * Stand-in for the app's backend (not the real server): the reply envelope
 * {success, msg, resultCode, obj, total} that every path answers with.
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * One answer of the stand-in. resultCode 0 = success, -1 = refused (msg says why), -100 = lost login
 * (the code MyStringCallback sends back to LoginActivity).
 * The JSON keys are written in the order success, msg, resultCode, obj, total: the app's RequestJson
 * resets resultCode to -1 in setSuccess(false), so resultCode must come after success.
 */
public final class Reply {

    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int NOT_LOGIN = -100;

    final int status;
    final boolean success;
    final String msg;
    final int resultCode;
    final Object obj;
    final Long total;
    JsonNode json;

    private Reply(int status, boolean success, String msg, int resultCode, Object obj, Long total) {
        this.status = status;
        this.success = success;
        this.msg = msg;
        this.resultCode = resultCode;
        this.obj = obj;
        this.total = total;
    }

    /** Success with msg "操作成功" and no obj. */
    public static Reply ok() {
        return new Reply(200, true, "操作成功", SUCCESS, null, null);
    }

    /** Success with obj (a JsonNode, a List, a String, a number, ... anything Jackson writes). */
    public static Reply ok(Object obj) {
        return new Reply(200, true, "操作成功", SUCCESS, obj, null);
    }

    /** Success with obj and total. */
    public static Reply ok(Object obj, long total) {
        return new Reply(200, true, "操作成功", SUCCESS, obj, total);
    }

    /** Success with its own message and an obj (may be null). */
    public static Reply okMsg(String msg, Object obj) {
        return new Reply(200, true, msg, SUCCESS, obj, null);
    }

    /** Refusal: success false, resultCode -1, msg shown by the app. */
    public static Reply fail(String msg) {
        return new Reply(200, false, msg, ERROR, null, null);
    }

    /** Refusal with another result code (e.g. -4/-5 that RequestDemo.checkTokenFilure handles). */
    public static Reply fail(int resultCode, String msg) {
        return new Reply(200, false, msg, resultCode, null, null);
    }

    /** Unknown or missing token on a path that needs a user. */
    public static Reply lostLogin() {
        return new Reply(200, false, "登录已失效，请重新登录", NOT_LOGIN, null, null);
    }

    static Reply notFound(String path) {
        return new Reply(404, false, "没有这个接口: " + path, ERROR, null, null);
    }

    static Reply error(String msg) {
        return new Reply(500, false, "服务器错误: " + msg, ERROR, null, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }

    /** Writes the reply as JSON now (while the state is locked), so later changes do not leak in. */
    Reply render() {
        ObjectNode node = Json.MAPPER.createObjectNode();
        node.put("success", success);
        node.put("msg", msg);
        node.put("resultCode", resultCode);
        node.set("obj", Json.MAPPER.valueToTree(obj));
        if (total != null) {
            node.put("total", total);
        }
        json = node;
        return this;
    }
}
