// Part of the stand-in for the app's API server (which can't be had): CarHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * car.*: the user page summary (MineBean, and the unread messages beside errCode and info); the catalogue's preset question tree
 * (PresetCarQuestionBean list under "result", the children of "id"); the user's gift certificates
 * (GiftCertificateBean list under "items", with the user's "certification"); the checkout's
 * prices, coupons, address and service area.
 */
class CarHandlers {

    static void register(ApiServer server) {
        server.on("car.mineIndex", r -> {
            State.User user = r.user();
            int newCoupons = 0;
            for (State.Coupon coupon : user.coupons) {
                if (!coupon.seen) {
                    newCoupons++;
                }
            }
            int newMessages = 0;
            for (State.Message message : user.messages) {
                if (message.status == 0) {
                    newMessages++;
                }
            }
            // MainMyFragment reads the unread messages beside errCode and info too
            r.putTop("message", newMessages);
            return json("id", user.id, "username", user.username, "avatar", user.avatar,
                    "message", newMessages,
                    "balance", user.balance, "coupons", r.state.validCoupons(user),
                    "new_coupon", newCoupons, "new_reply", user.unreadReplies(),
                    "certificate", user.certification(), "vipp", r.state.vipLevel(user),
                    "version", r.state.catalog.get("version"));
        });
        server.on("car.problem", r -> {
            int parent = r.num("id", 0);
            JsonArray result = new JsonArray();
            for (JsonElement each : r.state.list("problems")) {
                JsonObject problem = each.getAsJsonObject();
                if (problem.get("pid").getAsInt() != parent) {
                    continue;
                }
                JsonArray projects = new JsonArray();
                for (JsonElement id : problem.getAsJsonArray("project")) {
                    JsonObject project = r.state.project(id.getAsInt());
                    projects.add(json("id", project.get("id"), "title", project.get("title"),
                            "img", project.get("icon"), "url", project.get("url"), "type", project.get("type"),
                            "type_name", project.get("type_name")));
                }
                result.add(json("id", problem.get("id"), "type", problem.get("type"), "title", problem.get("title"),
                        "icon", problem.get("icon"), "content", problem.get("content"), "project", projects));
            }
            return json("result", result);
        });
        server.on("car.pocket", r -> {
            State.User user = r.user();
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 20));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < user.giftCards.size() && i < page * size; i++) {
                items.add(ApiServer.GSON.toJsonTree(user.giftCards.get(i)));
            }
            return json("certification", user.certification(), "items", items);
        });
        // the checkout's prices (ShoppingCartCouponInfo): the vouchers fitting each project of
        // "project" under "pro_<id>" and the labour's under "pro_0", the balance, the VIP discount of
        // the labour, the default address and the service area
        server.on("car.submitOrder", r -> {
            State.User user = r.user();
            r.car(r.num("auto_id", 0));
            JsonObject coupons = new JsonObject();
            float labour = 0;
            for (int projectId : MaintainHandlers.projects(r.state, r.str("project")).keySet()) {
                labour += r.state.project(projectId).get("price").getAsFloat();
                coupons.add("pro_" + projectId, MaintainHandlers.vouchers(user, projectId));
            }
            coupons.add("pro_0", MaintainHandlers.vouchers(user, 0));
            JsonObject level = MaintainHandlers.vipLevel(r.state, user);
            return json("vipp", level == null ? 0 : level.get("level"), "balance", user.balance,
                    "discount", MaintainHandlers.vipDiscount(r.state, user, labour),
                    "description", level == null ? "开通VIP享工时费折扣" : "VIP会员工时费" + level.get("discount").getAsString() + "折",
                    "expires", level == null ? "" : user.vipUntil, "coupon", coupons,
                    "contact", MaintainHandlers.contact(user), "region", MaintainHandlers.region(r.state, r.cityid));
        });
    }
}
