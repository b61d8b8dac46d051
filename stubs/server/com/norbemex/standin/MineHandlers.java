// Part of the stand-in for the app's API server (which can't be had): MineHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * mine.*: the user's orders (OrderBean list under "result"), cars (AutoBean list under "result")
 * and the default car; the profile (MyDetailInfo) and its changes (Result reads info's "status"),
 * the avatar upload, and the messages (MessageBean list under "result"); feedback (kept with its type
 * and order); the detection reports of the user's cars (DetectReportBean list under "detects", with
 * "is_vipp"); deleting a car (its orders keep a copy); the driving permit. The older car screen
 * reads "default" in the car list and "status" with "msg" after a change.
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

    /** An order as the app's OrderBean. */
    static JsonObject order(State state, State.User user, State.Order order) {
        JsonArray projects = new JsonArray();
        for (int projectId : order.projects) {
            JsonObject project = state.project(projectId);
            float price = project.get("price").getAsFloat();
            float cost = project.get("cost").getAsFloat();
            projects.add(json("id", projectId, "title", project.get("title"), "price", price,
                    "cost", cost, "work_time", project.get("work_time"), "total_price", price + cost));
        }
        State.Car car = order.deletedCar != null ? order.deletedCar : user.car(order.autoId);
        return json("id", order.id, "status", order.status, "plate_numbers", car.plate_numbers,
                "address", order.address, "service_time", order.service_time,
                "is_pay", order.paid ? 1 : 0, "is_ping", order.star > 0 ? 1 : 0, "star", order.star,
                "auto_info", state.auto(user, car),
                "order_info", json("project", projects, "needpay", state.needPay(order)));
    }
}
