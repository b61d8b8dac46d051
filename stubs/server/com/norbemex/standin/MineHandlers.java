// Part of the stand-in for the app's API server (which can't be had): MineHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * mine.*: the user's orders (OrderBean list under "result"), one order (OrderBean), cancelling one, cars (AutoBean list under "result")
 * and the default car; the profile (MyDetailInfo) and its changes (Result reads info's "status"),
 * the avatar upload, and the messages (MessageBean list under "result"); feedback (kept with its type and order); the detection reports of the user's
 * cars (DetectReportBean list under "detects", with "is_vipp").
 */
class MineHandlers {

    static void register(ApiServer server) {
        server.on("mine.order", r -> {
            State.User user = r.user();
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 20));
            JsonArray result = new JsonArray();
            // newest first
            for (int i = user.orders.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                result.add(order(r.state, user, user.orders.get(i)));
            }
            return json("result", result);
        });
        server.on("mine.orderInfo", r -> order(r.state, r.user(), order(r, r.num("id", 0))));
        // only an order not yet dispatched is cancelled; what its balance and coupons paid comes back
        server.on("mine.cancelOrder", r -> {
            State.User user = r.user();
            State.Order order = order(r, r.num("order_id", 0));
            if (order.status != 0 && order.status != 1) {
                throw new ApiError(ApiError.BAD_PARAM, "订单已派工，不能取消");
            }
            order.status = -1;
            user.balance += order.balance;
            for (State.Coupon coupon : user.coupons) {
                if (order.coupons.contains(coupon.id)) {
                    coupon.used = false;
                }
            }
            return json("id", order.id);
        });
        server.on("mine.auto", r -> {
            State.User user = r.user();
            JsonArray result = new JsonArray();
            for (State.Car car : user.cars) {
                result.add(r.state.auto(user, car));
            }
            return json("result", result);
        });
        server.on("mine.changeDe", r -> {
            State.Car chosen = r.car(r.num("id", 0));
            for (State.Car car : r.user().cars) {
                car.isdefault = car == chosen ? 1 : 0;
            }
            return json("id", chosen.id);
        });
        server.on("mine.getUserInfo", r -> {
            State.User user = r.user();
            return json("id", user.id, "username", user.username, "mobile", user.mobile,
                    "realname", user.realname, "sexuality", user.sexuality, "drivage", user.drivage,
                    "avatar", user.avatar);
        });
        server.on("mine.changeSex", r -> {
            State.User user = r.user();
            int sex = r.num("sex", -1);
            if (sex < 0 || sex > 2) {
                throw new ApiError(ApiError.BAD_PARAM, "性别不正确");
            }
            user.sexuality = sex;
            return json("status", 1);
        });
        server.on("mine.changeDyear", r -> {
            State.User user = r.user();
            if (!r.str("year").matches("\\d{1,2}")) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入驾龄");
            }
            user.drivage = r.num("year", 0);
            return json("status", 1);
        });
        server.on("mine.changeRname", r -> {
            State.User user = r.user();
            user.realname = required(r, "real_name", "请输入真实姓名");
            return json("status", 1);
        });
        server.on("mine.changeUsername", r -> {
            State.User user = r.user();
            user.username = required(r, "username", "请输入昵称");
            return json("status", 1);
        });
        // the avatar comes as the file part "avatar"; UploadiconResult reads "icon" and "micon"
        server.on("mine.changePhoto", r -> {
            State.User user = r.user();
            byte[] image = r.files.get("avatar");
            if (image == null || image.length == 0) {
                throw new ApiError(ApiError.BAD_PARAM, "请选择头像");
            }
            user.avatarFile = "avatar-" + user.id + "-" + System.currentTimeMillis() + ".png";
            user.avatarImage = image;
            user.avatar = "http://img.carservice.example/avatar/" + user.avatarFile;
            return json("icon", user.avatar, "micon", user.avatar);
        });
        // newest first: start_id 0 gives the newest page, else the page older than that id
        server.on("mine.message", r -> {
            State.User user = r.user();
            int startId = r.num("start_id", 0);
            int size = Math.max(1, r.num("page_size", 10));
            JsonArray result = new JsonArray();
            for (int i = user.messages.size() - 1; i >= 0 && result.size() < size; i--) {
                State.Message message = user.messages.get(i);
                if (startId == 0 || message.id < startId) {
                    result.add(ApiServer.GSON.toJsonTree(message));
                    message.status = 1;
                }
            }
            return json("result", result);
        });
        server.on("mine.feedback", r -> {
            State.User user = r.user();
            State.Feedback feedback = new State.Feedback();
            feedback.content = r.str("content").trim();
            if (feedback.content.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入反馈内容");
            }
            feedback.type = r.num("type", 0);
            feedback.orderId = r.num("order_id", 0);
            if (feedback.orderId > 0 && user.orders.stream().noneMatch(o -> o.id == feedback.orderId)) {
                throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
            }
            user.feedbacks.add(feedback);
            return json();
        });
        server.on("mine.detect", r -> {
            State.User user = r.user();
            JsonArray detects = new JsonArray();
            for (int i = user.reports.size() - 1; i >= 0; i--) {
                State.Report report = user.reports.get(i);
                JsonObject mechanic = r.state.mechanic(report.mechanicId);
                State.Car car = user.car(report.autoId);
                String url = "http://m.carservice.example/report/" + report.id;
                detects.add(json("id", report.id, "order_id", report.orderId, "totol", report.total,
                        "time", String.valueOf(report.time), "plate_number", car == null ? "" : car.plate_numbers,
                        "mec_id", report.mechanicId, "mec_name", mechanic.get("mec_name"),
                        "mec_tel", mechanic.get("mec_tel"),
                        "mec_is_exclusive", user.mechanicId == report.mechanicId ? 1 : 0,
                        "trouble", report.trouble, "warning", report.warning, "remark", report.remark, "url", url,
                        "share", json("share_url", url, "wx_title", "车辆检测报告", "wx_content", report.remark)));
            }
            return json("is_vipp", r.state.vipLevel(user) > 0 ? 1 : 0, "detects", detects);
        });
    }

    private static String required(Request r, String name, String message) {
        String value = r.str(name).trim();
        if (value.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, message);
        }
        return value;
    }

    /**
     * An order as the app's OrderBean: its projects with their parts, the mechanic sent, the coupons
     * and discount taken ("coupon"), what the balance paid ("is_pay_list"), the invoice and the pages
     * of its rating, report and mechanic.
     */
    static JsonObject order(State state, State.User user, State.Order order) {
        JsonArray projects = new JsonArray();
        for (int projectId : order.projects) {
            JsonObject project = MaintainHandlers.project(state, projectId, order.parts, true);
            // an order lists only the parts taken
            for (JsonElement sub : project.getAsJsonArray("item")) {
                JsonArray parts = sub.getAsJsonObject().getAsJsonArray("items");
                for (int i = parts.size() - 1; i >= 0; i--) {
                    if (parts.get(i).getAsJsonObject().get("number").getAsInt() == 0) {
                        parts.remove(i);
                    }
                }
            }
            projects.add(project);
        }
        State.Car car = user.car(order.autoId);
        JsonObject bean = json("id", order.id, "status", order.status, "plate_numbers", car.plate_numbers,
                "address", order.address, "service_time", order.service_time,
                "is_pay", order.paid ? 1 : 0, "is_ping", order.star > 0 ? 1 : 0, "star", order.star,
                "auto_info", state.auto(user, car), "remark", order.remark,
                "order_info", json("project", projects, "needpay", state.needPay(order)),
                "evaluation_url", "http://m.carservice.example/order/evaluate/" + order.id);
        if (order.mechanicId > 0) {
            JsonObject mechanic = state.mechanic(order.mechanicId);
            bean.addProperty("mechanic_id", order.mechanicId);
            bean.add("mechanic_name", mechanic.get("mec_name"));
            bean.add("mechanic_phone", mechanic.get("mec_tel"));
            bean.add("mechanic_url", mechanic.get("url"));
        }
        for (State.Report report : user.reports) {
            if (report.orderId == order.id) {
                bean.addProperty("report_url", "http://m.carservice.example/report/" + report.id);
            }
        }
        JsonArray coupons = new JsonArray();
        for (State.Coupon coupon : user.coupons) {
            if (order.coupons.contains(coupon.id)) {
                coupons.add(json("id", coupon.id, "title", coupon.title, "price",
                        String.valueOf(coupon.id == order.packageCoupon ? order.couponValue : Float.parseFloat(coupon.price))));
            }
        }
        if (order.discount > 0) {
            coupons.add(json("title", "VIP折扣", "price", String.valueOf(order.discount)));
        }
        bean.add("coupon", coupons);
        JsonArray paid = new JsonArray();
        if (order.balance > 0) {
            paid.add(json("title", "余额支付", "price", String.valueOf(order.balance)));
        }
        bean.add("is_pay_list", paid);
        if (order.invoice != null) {
            bean.add("invoice", json("title", order.invoice[0], "sendtype", "快递", "reciver", order.invoice[1],
                    "address", order.invoice[2]));
        }
        return bean;
    }

    /** The caller's order with the id. */
    private static State.Order order(Request r, int id) {
        for (State.Order order : r.user().orders) {
            if (order.id == id) {
                return order;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
    }
}
