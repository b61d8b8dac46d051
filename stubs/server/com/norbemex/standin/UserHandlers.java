// Part of the stand-in for the app's API server (which can't be had): UserHandlers.
package com.norbemex.standin;

import static com.norbemex.standin.ApiServer.json;

/**
 * user.*: SMS code and login by code (LoginActivity through CommonHttpUtils reads info's
 * "result", and "id", "mobile", "token"... of the user; the push ids are kept), logout (drops the
 * token), cart count.
 */
class UserHandlers {

    static void register(ApiServer server) {
        server.on("user.sendVerifyCode", r -> {
            String mobile = r.str("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError(ApiError.BAD_PARAM, "手机号码格式不正确");
            }
            r.state.sendCode(mobile);
            return json("result", 0);
        });
        server.on("user.inslogin", r -> {
            State.User user = r.state.login(r.str("mobile"), r.str("verify"));
            user.pushUserId = r.str("mobileId");
            user.pushChannelId = r.str("channelId");
            return json("id", user.id, "mobile", user.mobile, "username", user.username,
                    "avatar", user.avatar, "balance", user.balance, "token", user.token);
        });
        server.on("user.Logout", r -> {
            r.user();
            r.state.logout(r.token);
            return null;
        });
        server.on("user.getCartCount", r -> json("count", r.car(r.num("auto_id", 0)).cart.size()));
    }
}
