// Part of the stand-in for the app's API server (which can't be had): MaintainHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norbemex.standin.ApiServer.json;

/**
 * maintenance.chooseService and mainten.*: catalogue projects as the app's cart beans
 * (ShoppingCartCashBean: the car and its "project" list, each with its subprojects under "item" and
 * their parts under "items"); the service times from tomorrow (MainteanceTimeInfo "result": a day
 * and a character a half hour from 8:00, '0' when booked); the order placed at checkout (the VIP
 * discount or the coupons, then the balance, are taken and the projects leave the cart; answers its
 * "id"); a package coupon's projects (CouponDetailBean) and the order it pays for. Also the helpers
 * of user.mycarts and car.submitOrder.
 */
class MaintainHandlers {

    private static final int DAYS = 7;
    private static final int HALF_HOURS = 20;

    static void register(ApiServer server) {
        // the cart's project-order mode, and the older home-visit booking (which reads "auto" and
        // may send no car: the default car)
        server.on("maintenance.chooseService", r -> {
            State.Car car = r.num("auto_id", 0) > 0 ? r.car(r.num("auto_id", 0)) : r.user().defaultCar();
            JsonArray projects = new JsonArray();
            for (String id : r.str("project_id").split(",")) {
                if (!id.trim().matches("\\d*")) {
                    throw new ApiError(ApiError.BAD_PARAM, "请选择服务项目");
                }
                if (!id.trim().isEmpty()) {
                    projects.add(project(r.state, Integer.parseInt(id.trim()), new HashMap<>(), false));
                }
            }
            if (projects.size() == 0 || car == null) {
                throw new ApiError(ApiError.BAD_PARAM, "请选择服务项目");
            }
            return json("id", car.id, "plate_numbers", car.plate_numbers, "project", projects,
                    "auto", json("id", car.id, "brand_id", car.brand_id, "plate_numbers", car.plate_numbers,
                            "brand", car.brand, "type", car.type));
        });
        server.on("mainten.ServiceTime", r -> {
            r.user();
            JsonArray result = new JsonArray();
            for (int d = 1; d <= DAYS; d++) {
                String day = LocalDate.now().plusDays(d).toString();
                StringBuilder stats = new StringBuilder();
                for (int i = 0; i < HALF_HOURS; i++) {
                    stats.append(r.state.serviceTimeTaken(day + " " + halfHour(i)) ? '0' : '1');
                }
                result.add(json("day", day, "dayStatus", true, "timeStats", stats.toString()));
            }
            return json("result", result);
        });
        server.on("mainten.submitOrder", r -> {
            State.User user = r.user();
            State.Order order = newOrder(r, r.str("time"), r.num("contact", 0));
            float labour = 0;
            for (int projectId : order.projects) {
                labour += r.state.project(projectId).get("price").getAsFloat();
            }
            if (r.num("vipp", 0) == 1) {
                // the discount is not given with coupons: those the app sent stay unused
                order.discount = vipDiscount(r.state, user, labour);
            } else {
                JsonArray ids = JsonParser.parseString(r.str("coupon").isEmpty() ? "[]" : r.str("coupon")).getAsJsonArray();
                for (JsonElement id : ids) {
                    State.Coupon coupon = coupon(user, id.getAsString());
                    float fits = couponBase(r.state, order, coupon.projects, labour);
                    if (coupon.main_type == 1 || fits < 0 || fits < coupon.basePrice) {
                        throw new ApiError(ApiError.BAD_PARAM, "优惠券不可用: " + coupon.title);
                    }
                    order.couponValue += Math.min(Float.parseFloat(coupon.price), fits);
                    order.coupons.add(coupon.id);
                }
            }
            float balance = (float) decimal(r, "balance");
            if (balance > user.balance + 0.005f) {
                throw new ApiError(ApiError.BAD_PARAM, "余额不足");
            }
            for (int id : order.coupons) {
                coupon(user, String.valueOf(id)).used = true;
            }
            order.balance = Math.max(0, Math.min(balance, r.state.needPay(order)));
            user.balance -= order.balance;
            order.paid = order.balance >= r.state.needPay(order) - 0.005f;
            order.status = order.paid ? 1 : 0;
            JsonObject invoice = JsonParser.parseString(r.str("invoice").isEmpty() ? "{}" : r.str("invoice")).getAsJsonObject();
            if (invoice.has("isfp") && "1".equals(invoice.get("isfp").getAsString())) {
                order.invoice = new String[]{invoice.get("title").getAsString(), invoice.get("realname").getAsString(),
                        invoice.get("address").getAsString()};
            }
            order.remark = r.str("remark");
            State.Car car = user.car(order.autoId);
            car.cart.removeAll(order.projects);
            for (int projectId : order.projects) {
                car.cartParts.keySet().removeAll(allParts(r.state, projectId));
            }
            user.orders.add(order);
            return json("id", order.id);
        });
        server.on("mainten.packageInfo", r -> {
            State.User user = r.user();
            State.Coupon coupon = packageCoupon(user, r.str("id"));
            JsonArray projects = new JsonArray();
            for (int projectId : coupon.projects) {
                JsonObject project = project(r.state, projectId, new HashMap<>(), false);
                // the package pays the labour too; the coupon order reads the subprojects as "items"
                project.addProperty("needpay", false);
                project.add("items", project.remove("item"));
                projects.add(project);
            }
            return json("contact", contact(user), "region", region(r.state, r.cityid), "coupon", projects);
        });
        server.on("mainten.packageOrder", r -> {
            State.User user = r.user();
            State.Coupon coupon = packageCoupon(user, r.str("id"));
            State.Order order = newOrder(r, r.str("service_time"), r.num("contact_id", 0));
            if (!coupon.projects.containsAll(order.projects)) {
                throw new ApiError(ApiError.BAD_PARAM, "项目不在套餐内");
            }
            order.couponValue = r.state.needPay(order);
            order.packageCoupon = coupon.id;
            order.coupons.add(coupon.id);
            coupon.used = true;
            order.paid = true;
            order.status = 1;
            order.remark = r.str("remark");
            user.orders.add(order);
            return json("id", order.id);
        });
    }

    /** "8:00", "8:30", ... as the app's time picker writes the half hours. */
    private static String halfHour(int index) {
        return (8 + index / 2) + (index % 2 == 0 ? ":00" : ":30");
    }

    /**
     * An order of the caller's car (auto_id) with the projects and parts of the request's "project"
     * ({project: {subproject: {part: number}}}), booked at a free time, at one of the caller's
     * addresses; not yet kept.
     */
    private static State.Order newOrder(Request r, String time, int contactId) {
        State.User user = r.user();
        State.Car car = r.car(r.num("auto_id", 0));
        Map<Integer, Map<String, Integer>> chosen = projects(r.state, r.str("project"));
        if (chosen.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择服务项目");
        }
        if (time.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择预约时间");
        }
        if (r.state.serviceTimeTaken(time.trim())) {
            throw new ApiError(ApiError.BAD_PARAM, "该时间已被预约");
        }
        State.Address address = null;
        for (State.Address each : user.addresses) {
            if (each.id == contactId) {
                address = each;
            }
        }
        if (address == null) {
            throw new ApiError(ApiError.BAD_PARAM, "请填写联系人");
        }
        State.Order order = new State.Order();
        order.id = r.state.newId();
        order.autoId = car.id;
        order.service_time = time.trim();
        order.contactId = address.id;
        order.address = address.address;
        for (Map.Entry<Integer, Map<String, Integer>> project : chosen.entrySet()) {
            order.projects.add(project.getKey());
            order.parts.putAll(project.getValue());
        }
        return order;
    }

    /**
     * The projects of a "project" parameter ({project: {subproject: {part: number}}}) with the number
     * of each of their catalogue parts, 0 for a part not sent (see State.parts).
     */
    static Map<Integer, Map<String, Integer>> projects(State state, String text) {
        Map<Integer, Map<String, Integer>> chosen = new LinkedHashMap<>();
        JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        if (!parsed.isJsonObject()) {
            return chosen;
        }
        for (Map.Entry<String, JsonElement> project : parsed.getAsJsonObject().entrySet()) {
            int projectId = state.project(Integer.parseInt(project.getKey())).get("id").getAsInt();
            Map<String, Integer> sent = new HashMap<>();
            if (project.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> sub : project.getValue().getAsJsonObject().entrySet()) {
                    if (sub.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> part : sub.getValue().getAsJsonObject().entrySet()) {
                            sent.put(part.getKey(), part.getValue().getAsInt());
                        }
                    }
                }
            }
            Map<String, Integer> numbers = new LinkedHashMap<>();
            for (String partId : allParts(state, projectId)) {
                numbers.put(partId, Math.max(0, sent.getOrDefault(partId, 0)));
            }
            chosen.put(projectId, numbers);
        }
        return chosen;
    }

    static List<String> allParts(State state, int projectId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement sub : state.project(projectId).getAsJsonArray("subprojects")) {
            for (JsonElement part : sub.getAsJsonObject().getAsJsonArray("parts")) {
                ids.add(part.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    /**
     * A catalogue project as the app's ShoppingCartProjectBean: labour ("price"), parts cost, work
     * time, and its subprojects ("item") with their parts ("items") at the numbers chosen; with
     * chosen parts false, every part at 0 (the list to choose from).
     */
    static JsonObject project(State state, int projectId, Map<String, Integer> chosen, boolean chosenParts) {
        JsonObject project = state.project(projectId);
        Map<String, Integer> numbers = state.parts(projectId, chosen);
        JsonArray subprojects = new JsonArray();
        for (JsonElement each : project.getAsJsonArray("subprojects")) {
            JsonObject sub = each.getAsJsonObject();
            JsonArray parts = new JsonArray();
            for (JsonElement part : sub.getAsJsonArray("parts")) {
                String id = part.getAsJsonObject().get("id").getAsString();
                parts.add(json("id", id, "title", part.getAsJsonObject().get("title"),
                        "price", part.getAsJsonObject().get("price"), "number", chosenParts ? numbers.get(id) : 0));
            }
            subprojects.add(json("id", sub.get("id"), "title", sub.get("title"), "items", parts));
        }
        float price = project.get("price").getAsFloat();
        float cost = state.partsCost(projectId, chosen);
        return json("id", projectId, "title", project.get("title"), "work_time", project.get("work_time"),
                "clock", project.get("work_time"), "price", price, "cost", cost, "total_price", price + cost,
                "needpay", true, "item", subprojects);
    }

    /** A car's cart as the app's ShoppingCartCashBean. */
    static JsonObject cart(State state, State.Car car) {
        JsonArray projects = new JsonArray();
        for (int projectId : car.cart) {
            projects.add(project(state, projectId, car.cartParts, true));
        }
        return json("id", car.id, "plate_numbers", car.plate_numbers, "project", projects);
    }

    /** The user's default address as the app's ShoppingCartContactBean, or null when there is none. */
    static JsonObject contact(State.User user) {
        State.Address chosen = null;
        for (State.Address address : user.addresses) {
            if (chosen == null || address.type == 1) {
                chosen = address;
            }
        }
        return chosen == null ? null : json("id", chosen.id, "user_id", user.id, "realname", chosen.realname,
                "mobile", chosen.mobile, "address", chosen.address, "type", chosen.type,
                "lat", String.valueOf(chosen.lat), "lng", String.valueOf(chosen.lng));
    }

    /** The service area: the corners of the catalogue city asked for, else of the first city. */
    static JsonElement region(State state, int cityId) {
        JsonElement region = state.list("cities").get(0).getAsJsonObject().get("region");
        for (JsonElement city : state.list("cities")) {
            if (city.getAsJsonObject().get("city_id").getAsInt() == cityId) {
                region = city.getAsJsonObject().get("region");
            }
        }
        return region;
    }

    /** The VIP discount of the labour for a VIP whose discount still runs, else 0. */
    static float vipDiscount(State state, State.User user, float labour) {
        JsonObject level = vipLevel(state, user);
        return level == null ? 0 : labour * (10 - level.get("discount").getAsFloat()) / 10;
    }

    /** The catalogue VIP level of a user whose discount still runs, or null. */
    static JsonObject vipLevel(State state, State.User user) {
        if (!state.vipValid(user)) {
            return null;
        }
        for (JsonElement each : state.catalog.getAsJsonObject("vip").getAsJsonArray("levels")) {
            if (each.getAsJsonObject().get("level").getAsInt() == state.vipLevel(user)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * What a voucher for these projects (0: the labour) may pay for in the order: the parts of its
     * projects and the labour, or -1 when it fits none of the order's projects.
     */
    private static float couponBase(State state, State.Order order, List<Integer> projects, float labour) {
        float base = -1;
        for (int projectId : projects) {
            if (projectId == 0) {
                base = Math.max(0, base) + labour;
            } else if (order.projects.contains(projectId)) {
                base = Math.max(0, base) + state.partsCost(projectId, order.parts);
            }
        }
        return base;
    }

    /** The user's vouchers for a project (0: the labour) as the app's ShoppingCartCouponDetail list. */
    static JsonArray vouchers(State.User user, int projectId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis() / 1000;
        JsonArray vouchers = new JsonArray();
        for (State.Coupon coupon : user.coupons) {
            if (coupon.main_type != 1 && !coupon.used && coupon.end_time >= now && coupon.projects.contains(projectId)) {
                vouchers.add(json("id", String.valueOf(coupon.id), "coupon_id", String.valueOf(coupon.id),
                        "user_id", String.valueOf(user.id), "title", coupon.title,
                        "count", (int) Float.parseFloat(coupon.price), "base_price", (int) coupon.basePrice,
                        "status", 0, "type", coupon.main_type, "main_type", coupon.main_type, "remark", coupon.remark,
                        "exp_start", format.format(new Date(coupon.start_time * 1000)),
                        "exp_end", format.format(new Date(coupon.end_time * 1000))));
            }
        }
        return vouchers;
    }

    /** The caller's unused coupon with the id, still valid. */
    private static State.Coupon coupon(State.User user, String id) {
        for (State.Coupon coupon : user.coupons) {
            if (String.valueOf(coupon.id).equals(id) && !coupon.used
                    && coupon.end_time >= System.currentTimeMillis() / 1000) {
                return coupon;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "优惠券不可用");
    }

    private static State.Coupon packageCoupon(State.User user, String id) {
        State.Coupon coupon = coupon(user, id);
        if (coupon.main_type != 1) {
            throw new ApiError(ApiError.BAD_PARAM, "优惠券不可用");
        }
        return coupon;
    }

    private static double decimal(Request r, String name) {
        String value = r.str(name).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
