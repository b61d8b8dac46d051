// Part of the stand-in for the app's API server (which can't be had): MineHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * mine.*: the user's orders (OrderBean list under "result"), one order (OrderBean), cancelling one,
 * cars (AutoBean list under "result") and the default car; the profile (MyDetailInfo) and its changes (Result reads info's "status"),
 * the avatar upload, and the messages (MessageBean list under "result"); feedback (kept with its type
 * and order); the detection reports of the user's cars (DetectReportBean list under "detects", with
 * "is_vipp"); deleting a car (its orders keep a copy); the driving permit; the older pages'
 * home page, visit orders, cash account and pocket. The older car screen reads "default" in
 * the car list and "status" with "msg" after a change.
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
                JsonObject auto = r.state.auto(user, car);
                // the older car screen's MineCarInfo reads the default flag as "default"
                auto.addProperty("default", car.isdefault);
                result.add(auto);
            }
            return json("result", result);
        });
        server.on("mine.changeDe", r -> {
            State.Car chosen = r.car(r.num("id", 0));
            for (State.Car car : r.user().cars) {
                car.isdefault = car == chosen ? 1 : 0;
            }
            return json("id", chosen.id, "status", 1, "msg", "已设为默认车辆");
        });
        registerOlder(server);
    }

    /** The older screens' mine.* calls: home page, visit orders, cash account, withdrawal, pocket. */
    private static void registerOlder(ApiServer server) {
        server.on("mine.newmineIndex", r -> {
            State.User user = r.user();
            JsonObject info = json("user", json("avatar", user.avatar, "username", user.username, "mobile", user.mobile,
                    "balance", MaintenanceHandlers.money(user.balance), "num", r.state.validCoupons(user),
                    "auth", user.certification()));
            State.Car car = user.defaultCar();
            info.add("auto", car == null ? new JsonArray() : json("id", car.id, "brand", car.brand, "type", car.type,
                    "plate_numbers", car.plate_numbers));
            return info;
        });
        server.on("mine.updateMileage", r -> {
            State.Car car = r.car(r.num("auto_id", 0));
            int mileage = r.num("mileage", -1);
            if (mileage < 0) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入新的里程数");
            }
            car.mileage = mileage;
            return json("status", true);
        });
        server.on("mine.myMaintenance", r -> {
            State.User user = r.user();
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 20));
            JsonArray result = new JsonArray();
            // newest first
            for (int i = user.orders.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                State.Order order = user.orders.get(i);
                State.Car car = user.car(order.autoId);
                result.add(json("id", order.id, "user_id", user.id, "auto_id", order.autoId,
                        "project_id", order.projects.isEmpty() ? 0 : order.projects.get(0),
                        "pro_title", MaintenanceHandlers.titles(r.state, order), "status", order.status,
                        "status_str", MaintenanceHandlers.statusText(order), "c_time", order.c_time,
                        "address", order.address, "service_time", order.service_time, "is_pay", order.paid ? 1 : 0,
                        "price", "￥" + MaintenanceHandlers.money(r.state.needPay(order)),
                        "auto", car.brand + car.type + " " + car.plate_numbers));
            }
            return json("result", result);
        });
        server.on("mine.finance", r -> {
            State.User user = r.user();
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 10));
            JsonArray records = new JsonArray();
            // newest first
            for (int i = user.finance.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                State.FinanceRecord record = user.finance.get(i);
                records.add(json("id", record.id, "user_id", user.id, "title", record.title,
                        "count", (record.count > 0 ? "+" : "") + MaintenanceHandlers.money(record.count),
                        "balance", MaintenanceHandlers.money(record.balance), "c_time", record.c_time));
            }
            return json("balance", MaintenanceHandlers.money(user.balance), "cash", MaintenanceHandlers.money(user.cash),
                    "records", records);
        });
        server.on("mine.applyChange", r -> {
            State.User user = r.user();
            float count;
            try {
                count = Float.parseFloat(r.str("count"));
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.BAD_PARAM, "提现金额不正确");
            }
            if (count <= 0) {
                throw new ApiError(ApiError.BAD_PARAM, "提现金额不正确");
            }
            if (count > user.cash) {
                throw new ApiError(ApiError.BAD_PARAM, "提现金额超过可提现余额" + MaintenanceHandlers.money(user.cash) + "元");
            }
            user.cash -= count;
            r.state.addFinance(user, "提现到支付宝" + r.str("account"), -count);
            return json("status", 1, "message", "提现申请已提交，请等待到账");
        });
        // status: 1 unused, 2 to evaluate, 3 done or expired
        server.on("mine.pocket", r -> {
            State.User user = r.user();
            int tab = r.num("status", 1);
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 10));
            String today = java.time.LocalDate.now().toString();
            JsonArray result = new JsonArray();
            int skip = (page - 1) * size;
            for (State.PocketItem item : user.pocket) {
                int status = item.status == 2 && item.use_end_time.compareTo(today) < 0 ? 4 : item.status;
                int itemTab = status == 2 ? 1 : status == 3 ? 2 : 3;
                if (itemTab == tab && skip-- <= 0 && result.size() < size) {
                    JsonObject plan = r.state.plan(item.planId);
                    result.add(json("id", item.id, "title", plan.get("title"), "use_end_time", item.use_end_time,
                            "sale_price", plan.get("price"), "status", status, "image", plan.get("logo"),
                            "item_id", item.planId, "url", plan.get("url")));
                }
            }
            return json("result", result);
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
                String plate = car == null ? "" : car.plate_numbers;
                String title = "车辆检测报告 " + plate;
                detects.add(json("id", report.id, "order_id", report.orderId, "totol", report.total,
                        "time", String.valueOf(report.time), "plate_number", plate,
                        "mec_id", report.mechanicId, "mec_name", mechanic.get("mec_name"),
                        "mec_tel", mechanic.get("mec_tel"),
                        "mec_is_exclusive", user.mechanicId == report.mechanicId ? 1 : 0,
                        "trouble", report.trouble, "warning", report.warning, "remark", report.remark, "url", url,
                        "share", json("share_url", url, "wx_title", title, "wx_content", report.remark, "py_title", title,
                                "qq_title", title, "qq_content", report.remark, "qzone_title", title,
                                "qzone_content", report.remark)));
            }
            return json("is_vipp", r.state.vipLevel(user) > 0 ? 1 : 0, "detects", detects);
        });
        server.on("mine.delectAuto", r -> {
            State.User user = r.user();
            State.Car car = r.car(r.num("id", 0));
            for (State.Order order : user.orders) {
                if (order.autoId == car.id) {
                    order.deletedCar = car;
                }
            }
            user.cars.remove(car);
            if (car.isdefault == 1 && !user.cars.isEmpty()) {
                user.cars.get(0).isdefault = 1;
            }
            return json("id", car.id, "status", 1, "msg", "删除成功");
        });
        // the driving permit of the default car (the older upload screen's msg, status and images)
        server.on("mine.certificate", r -> {
            State.Car car = r.user().defaultCar();
            if (car == null || !AutoHandlers.takePermit(r, car)) {
                throw new ApiError(ApiError.BAD_PARAM, car == null ? "请先添加车辆" : "请选择行驶证");
            }
            return json("msg", "上传成功，请等待审核");
        });
        server.on("mine.isupdate", r -> {
            State.Car car = r.user().defaultCar();
            int cert = car == null ? 2 : car.cert_status;
            String[] msgs = {"审核未通过，请重新上传", "行驶证审核中", "行驶证已认证", "请上传行驶证照片"};
            int status = cert == -1 || cert == 0 || cert == 1 ? cert : -2;
            return json("status", status, "msg", msgs[status < -1 ? 3 : status + 1],
                    "images", car == null ? "" : car.license);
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
        State.Car car = order.deletedCar != null ? order.deletedCar : user.car(order.autoId);
        JsonObject bean = json("id", order.id, "status", order.status, "plate_numbers", car.plate_numbers,
                "address", order.address, "service_time", order.service_time,
                "is_pay", order.paid ? 1 : 0, "is_ping", order.star > 0 ? 1 : 0, "star", order.star,
                "auto_info", state.auto(user, car), "remark", order.remark,
                "order_info", json("project", projects, "needpay", state.needPay(order) - order.balance),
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
