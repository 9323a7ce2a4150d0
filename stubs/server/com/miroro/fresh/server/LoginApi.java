/*
 * Stand-in for the app's backend (not the real server): the login paths api/login/*
 * (SMS code, phone + code login, token re-login, WeChat login and phone binding, push client id,
 * version check). The reply of the logins is LoginInfoModel: obj = the user (CustomInfoVO) with its token.
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

public final class LoginApi {

    private LoginApi() {
    }

    public static void register(Router r) {
        r.open("api/login/getLoginCode", LoginApi::getLoginCode);
        r.open("api/login/loginBuyer", LoginApi::loginBuyer);
        r.open("api/login/loginBySystem", LoginApi::loginBySystem);
        r.open("api/login/login", LoginApi::weChatLogin);
        r.user("api/login/wxBindPhone", LoginApi::wxBindPhone);
        r.user("api/login/updateClientId", LoginApi::updateClientId);
        r.open("api/login/versionRenew", LoginApi::versionRenew);
    }

    /** phone, type (1 login, 4 bind phone): the SMS stand-in keeps the code (State.smsCode). */
    static Reply getLoginCode(Request req) {
        String phone = req.param("phone");
        if (req.isEmpty("phone")) {
            return Reply.fail("手机号不能为空");
        }
        if (req.state().userByPhone(phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        req.state().sendSmsCode(phone);
        return Reply.okMsg("验证码已发送", null);
    }

    /** phone + code. */
    static Reply loginBuyer(Request req) {
        State state = req.state();
        String phone = req.param("phone");
        ObjectNode user = state.userByPhone(phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!state.useSmsCode(phone, req.param("code"))) {
            return Reply.fail("验证码错误");
        }
        state.login(user);
        return Reply.okMsg("登录成功", user);
    }

    /** token (parameter or header), phone and/or openId: logs in again with a kept token. */
    static Reply loginBySystem(Request req) {
        State state = req.state();
        ObjectNode user = state.userByToken(req.param("token", req.token()));
        // A stale token is a lost login (-100): the app marks itself logged out (logOut "YES") and
        // reopens the login screen, which then does not try the token again.
        if (user == null) {
            return Reply.lostLogin();
        }
        if (!req.isEmpty("phone") && !req.param("phone").equals(user.path("phone").asText())) {
            return Reply.fail("登录已过期，请重新登录");
        }
        return Reply.okMsg("登录成功", user);
    }

    /**
     * code from WeChat (State.wechatCode): a user with this openId logs in; an openId without a user
     * gets a new user without phone, so that the app goes on to bind a phone (WXBindPhoneActivity).
     */
    static Reply weChatLogin(Request req) {
        State state = req.state();
        String openId = state.useWechatCode(req.param("code"));
        if (openId == null) {
            return Reply.fail("微信授权失败，请重试");
        }
        ObjectNode user = state.userByOpenId(openId);
        if (user == null) {
            ObjectNode account = state.findBy("wechatAccounts", "openId", openId);
            user = Json.object();
            user.put("openId", openId);
            user.put("userName", account == null ? "微信用户" : account.path("nickname").asText());
            user.putNull("phone");
            state.add("users", user);
        }
        state.login(user);
        return Reply.okMsg("登录成功", user);
    }

    /**
     * phone + code + openId, token of the WeChat login: the openId moves to the staff user of that
     * phone (the phone-less WeChat user is dropped) and that user is logged in.
     */
    static Reply wxBindPhone(Request req) {
        State state = req.state();
        String phone = req.param("phone");
        String openId = req.param("openId");
        if (req.isEmpty("openId")) {
            return Reply.fail("未获取到微信信息");
        }
        ObjectNode target = state.userByPhone(phone);
        if (target == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!state.useSmsCode(phone, req.param("code"))) {
            return Reply.fail("验证码错误");
        }
        String bound = target.path("openId").asText("");
        if (!bound.isEmpty() && !bound.equals(openId)) {
            return Reply.fail("该手机号已绑定其他微信");
        }
        ObjectNode wechatUser = state.userByOpenId(openId);
        if (wechatUser != null && wechatUser != target) {
            state.logout(wechatUser.path("token").asText(""));
            state.remove("users", wechatUser.get("id").asLong());
            if (wechatUser.hasNonNull("wxHead")) {
                target.set("wxHead", wechatUser.get("wxHead"));
            }
        }
        target.put("openId", openId);
        state.login(target);
        return Reply.okMsg("绑定成功", target);
    }

    /** userId, type, clientId (the push id): kept on the user as "clientId". */
    static Reply updateClientId(Request req) {
        ObjectNode user = req.user();
        if (req.longParam("userId") != null && req.longParam("userId") != req.userId()) {
            return Reply.fail("用户信息不匹配");
        }
        user.put("clientId", req.param("clientId"));
        return Reply.ok();
    }

    /** type, versionNum: the current version record of the app (SystemApp: versionName, versionNumber, downloadUrl). */
    static Reply versionRenew(Request req) {
        return Reply.ok(req.state().setting("appVersion"));
    }
}
