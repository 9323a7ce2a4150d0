/*
 * Serializable envelope carrying a result code, a success flag, a message, an optional total and a
 * payload. The static factories build the usual cases: success uses code 0, error uses -1 and
 * not-logged-in uses -100. setSuccess(false) also forces the code to ERROR_CODE, which keeps the
 * flag and the code consistent.
 */
package com.miroro.fresh.frame.utils;

import java.io.Serializable;

/**
 * JSON实体，用于返回前台的JSON数据
 *
 */
public class RequestJson implements Serializable {
    private static final long serialVersionUID = 6447507192815970954L;
    public static final int SUCCESS_CODE = 0;

    public static final int COMMON_CODE_WARN = 1;

    public static final int ERROR_CODE = -1;
    public static final int NOT_LOGIN_CODE = -100;
    private long total;
    private int resultCode;
    /**
     * Set to true by the no-arg constructor, so a freshly built instance reports success with code
     * 0.
     */
    private boolean success; // 成功状态
    private String msg = ""; // 消息提示
    /**
     * transient, so obj and logReturnObj are dropped when the object is Java-serialized.
     */
    private transient Object obj; // 返回数据
    private transient Object logReturnObj;



    public RequestJson() {
        super();
        this.success = true;
    }

    /**
     * success is a Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public RequestJson(int resultCode,Object obj, String msg, Boolean success) {
        this.resultCode = resultCode;
        this.obj = obj;
        this.msg = msg;
        this.success = success;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
        // Only false changes the code. setSuccess(true) leaves resultCode as it was, for example
        // -1 after an earlier failure.
        if(!success){
            this.resultCode = ERROR_CODE;
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getLogReturnObj() {
        return logReturnObj;
    }

    public void setLogReturnObj(Object logReturnObj) {
        this.logReturnObj = logReturnObj;
    }

    // 成功
    public static RequestJson success() {
        return new RequestJson(SUCCESS_CODE,null, "操作成功", true);
    }

    public static RequestJson success(Object obj) {
        return new RequestJson(SUCCESS_CODE,obj, "操作成功", true);
    }

    // 失败
    public static RequestJson error(String msg) {
        return new RequestJson(ERROR_CODE,null, msg, false);
    }
    public static RequestJson error(Object obj,String msg) {
        return new RequestJson(ERROR_CODE,obj, msg, false);
    }

    public static RequestJson unlogin(String msg) {
        return new RequestJson(NOT_LOGIN_CODE,null, msg, false);
    }

    @Override
    public String toString() {
        // total, resultCode and logReturnObj are not included in this text.
        return "RequestJson [success=" + success + ", msg=" + msg + ", obj="
                + obj + "]";
    }

}
