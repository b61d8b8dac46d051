// Part of the stand-in for the app's API server (which can't be had): UserHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;

import static com.norbemex.standin.ApiServer.json;

/**
 * user.*: SMS code and login by code (LoginActivity through CommonHttpUtils reads info's
 * "result", and "id", "mobile", "token"... of the user), cart count; the older home-visit
 * booking's contacts and coupons.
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
        server.on("user.getCartCount", r -> json("count", r.car(r.num("auto_id", 0)).cart.size()));
        registerOlder(server);
    }

    /** The older home-visit booking's contacts (MaintenanceVisitContactInfo) and coupons (MineCouponInfo). */
    private static void registerOlder(ApiServer server) {
        server.on("user.contactList", r -> json("result", r.user().contacts));
        server.on("user.contactEdit", r -> {
            State.User user = r.user();
            if (r.str("realname").trim().isEmpty() || r.str("address").trim().isEmpty()) {
                return json("status", 0, "message", "姓名和地址不能为空");
            }
            if (!r.str("mobile").matches("1\\d{10}")) {
                return json("status", 0, "message", "手机号码格式不正确");
            }
            State.Contact contact = new State.Contact();
            contact.id = r.state.newId();
            contact.realname = r.str("realname");
            contact.mobile = r.str("mobile");
            contact.address = r.str("address");
            contact.lng = r.str("lng");
            contact.lat = r.str("lat");
            // the first contact, or one marked so, is the default
            contact.type = user.contacts.isEmpty() || r.num("type", 0) == 1 ? 1 : 0;
            if (contact.type == 1) {
                for (State.Contact each : user.contacts) {
                    each.type = 0;
                }
            }
            user.contacts.add(contact);
            return json("status", 1, "id", contact.id, "message", "保存成功");
        });
        server.on("user.couponList", r -> {
            JsonArray coupons = MaintenanceHandlers.coupons(r.user(), false);
            return json("total", coupons.size(), "conpon_list", coupons);
        });
    }
}
