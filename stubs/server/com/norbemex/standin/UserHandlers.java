// Part of the stand-in for the app's API server (which can't be had): UserHandlers.
package com.norbemex.standin;

import static com.norbemex.standin.ApiServer.json;

/**
 * user.*: SMS code and login by code (LoginActivity through CommonHttpUtils reads info's
 * "result", and "id", "mobile", "token"... of the user), adding projects to a car's cart, cart count.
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
            return json("id", user.id, "mobile", user.mobile, "username", user.username,
                    "avatar", user.avatar, "balance", user.balance, "token", user.token);
        });
        server.on("user.markitem", r -> {
            State.Car car = r.car(r.num("auto_id", 0));
            if (!r.str("pro_id").matches("\\d+(,\\d+)*")) {
                throw new ApiError(ApiError.BAD_PARAM, "请选择服务项目");
            }
            for (String id : r.str("pro_id").split(",")) {
                int projectId = r.state.project(Integer.parseInt(id)).get("id").getAsInt();
                if (!car.cart.contains(projectId)) {
                    car.cart.add(projectId);
                }
            }
            return json("count", car.cart.size());
        });
        server.on("user.getCartCount", r -> json("count", r.car(r.num("auto_id", 0)).cart.size()));
    }
}
