// Part of the stand-in for the app's API server (which can't be had): MineHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * mine.*: the user's orders (OrderBean list under "result"), cars (AutoBean list under "result")
 * and the default car; deleting a car (its orders keep a copy); the driving permit.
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
            return json("id", car.id);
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
