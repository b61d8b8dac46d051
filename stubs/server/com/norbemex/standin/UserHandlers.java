// Part of the stand-in for the app's API server (which can't be had): UserHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import static com.norbemex.standin.ApiServer.json;

/**
 * user.*: SMS code and login by code (LoginActivity through CommonHttpUtils reads info's
 * "result", and "id", "mobile", "token"... of the user; the push ids are kept), logout (drops the
 * token), adding projects to a car's cart, cart count, the carts with their parts (read and set); car questions with photos
 * (QuestionBean list under "result", newest first) and the coupons (ShoppingCartCouponDetail list
 * under "result"); the older home-visit booking's contacts and coupons.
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
        // get: the carts of the user's cars (ShoppingCartCashBean list under "result"); set: "data"
        // {car: {project: {subproject: {part: number}}}} replaces a car's cart, {car: ""} empties it
        server.on("user.mycarts", r -> {
            State.User user = r.user();
            if ("set".equals(r.str("method"))) {
                JsonObject data = JsonParser.parseString(r.str("data").isEmpty() ? "{}" : r.str("data")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> each : data.entrySet()) {
                    State.Car car = r.car(Integer.parseInt(each.getKey()));
                    Map<Integer, Map<String, Integer>> chosen = MaintainHandlers.projects(r.state,
                            each.getValue().isJsonObject() ? each.getValue().toString() : "");
                    car.cart.retainAll(chosen.keySet());
                    car.cartParts.clear();
                    for (Map.Entry<Integer, Map<String, Integer>> project : chosen.entrySet()) {
                        if (!car.cart.contains(project.getKey())) {
                            car.cart.add(project.getKey());
                        }
                        car.cartParts.putAll(project.getValue());
                    }
                }
                return json("count", data.size());
            }
            JsonArray result = new JsonArray();
            for (State.Car car : user.cars) {
                if (!car.cart.isEmpty()) {
                    result.add(MaintainHandlers.cart(r.state, car));
                }
            }
            return json("result", result);
        });
        server.on("user.myQuestion", r -> {
            State.User user = r.user();
            JsonArray result = new JsonArray();
            for (int i = user.questions.size() - 1; i >= 0; i--) {
                State.Question question = user.questions.get(i);
                State.Car car = user.car(question.autoId);
                if (car == null) {
                    continue;
                }
                JsonArray images = new JsonArray();
                for (int n = 0; n < question.images.size(); n++) {
                    images.add(json("path", "http://img.carservice.example/question/" + question.id + "_" + n + ".jpg"));
                }
                JsonArray replies = new JsonArray();
                if (question.reply != null) {
                    replies.add(json("id", question.id, "username", "理车秘书", "message", question.reply,
                            "create_time", String.valueOf(question.createTime)));
                    question.replyRead = true;
                }
                result.add(json("id", question.id, "auto_id", car.id, "auto", r.state.auto(user, car),
                        "message", question.content, "username", user.username, "avatar", user.avatar,
                        "create_time", String.valueOf(question.createTime), "img", images, "replys", replies,
                        "project", new JsonArray()));
            }
            return json("result", result);
        });
        server.on("user.newQuestion", r -> {
            State.Question question = new State.Question();
            ask(r, question);
            question.id = r.state.newId();
            question.createTime = System.currentTimeMillis() / 1000;
            r.user().questions.add(question);
            return json("id", question.id);
        });
        server.on("user.editQuestion", r -> {
            for (State.Question question : r.user().questions) {
                if (question.id == r.num("id", 0)) {
                    if (question.reply != null) {
                        throw new ApiError(ApiError.BAD_PARAM, "问题已回复，不能修改");
                    }
                    ask(r, question);
                    return json("id", question.id);
                }
            }
            throw new ApiError(ApiError.BAD_PARAM, "问题不存在");
        });
        server.on("user.mycoupon", r -> {
            State.User user = r.user();
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 20));
            long now = System.currentTimeMillis() / 1000;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JsonArray result = new JsonArray();
            // newest first
            for (int i = user.coupons.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                State.Coupon coupon = user.coupons.get(i);
                coupon.seen = true;
                int status = coupon.used ? 2 : coupon.end_time < now ? 3 : 0;
                JsonObject detail = json("id", String.valueOf(coupon.id), "coupon_id", String.valueOf(coupon.id),
                        "user_id", String.valueOf(user.id), "title", coupon.title, "count", 1,
                        "exp_start", format.format(new Date(coupon.start_time * 1000)),
                        "exp_end", format.format(new Date(coupon.end_time * 1000)), "status", status,
                        "type", coupon.main_type, "main_type", coupon.main_type, "remark", coupon.remark,
                        "base_price", Float.parseFloat(coupon.price), "alow_send", "1", "for_plate", 0,
                        "update_time", String.valueOf(coupon.start_time),
                        "share_info", json("share_url", "http://m.carservice.example/coupon/" + coupon.id));
                result.add(detail);
            }
            return json("result", result);
        });
        registerOlder(server);
    }

    /** Fills a question from the request: one of the caller's cars, the text and the uploaded photos. */
    private static void ask(Request r, State.Question question) {
        State.Car car = r.car(r.num("auto_id", 0));
        String content = r.str("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请描述车辆问题");
        }
        question.autoId = car.id;
        question.content = content;
        question.images = new ArrayList<>(r.files.values());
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
