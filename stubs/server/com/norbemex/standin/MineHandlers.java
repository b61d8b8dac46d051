// Part of the stand-in for the app's API server (which can't be had): MineHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * mine.*: the user's orders (OrderBean list under "result"), cars (AutoBean list under "result")
 * and the default car; the older pages' home page, visit orders, cash account and pocket.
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
                // the older car lists read the default flag as "default"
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
            return json("id", chosen.id, "status", 1, "msg", "设置成功");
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
        State.Car car = user.car(order.autoId);
        return json("id", order.id, "status", order.status, "plate_numbers", car.plate_numbers,
                "address", order.address, "service_time", order.service_time,
                "is_pay", order.paid ? 1 : 0, "is_ping", order.star > 0 ? 1 : 0, "star", order.star,
                "auto_info", state.auto(user, car),
                "order_info", json("project", projects, "needpay", state.needPay(order)));
    }
}
