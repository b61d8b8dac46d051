// Part of the stand-in for the app's API server (which can't be had): MaintenanceHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.norbemex.standin.ApiServer.json;

/**
 * maintenance.*: the older home-visit booking (catalogue projects with their subprojects and parts,
 * service times, orders kept as the user's orders, the Alipay order of a visit package) and the
 * catalogue plans with their shops and evaluations.
 */
class MaintenanceHandlers {

    /** The private key the Alipay order text is signed with (PKCS#8, base64), made once. */
    private static String payKey;

    static void register(ApiServer server) {
        server.on("maintenance.serviceList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement each : r.state.list("project_types")) {
                JsonObject type = each.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement p : r.state.list("projects")) {
                    JsonObject project = p.getAsJsonObject();
                    if (project.get("type").getAsInt() == type.get("type").getAsInt()) {
                        items.add(json("id", project.get("id"), "title", project.get("title"),
                                "clock", project.get("work_time"), "url", project.get("url")));
                    }
                }
                list.add(json("type", type.get("type"), "type_name", type.get("type_name"), "items", items));
            }
            return json("update_time", r.state.catalog.get("version"), "list", list);
        });
        server.on("maintenance.serviceTime", r -> {
            State.User user = r.user();
            r.car(r.num("auto_id", 0));
            State.Contact contact = user.contacts.isEmpty() ? null : user.contacts.get(0);
            for (State.Contact each : user.contacts) {
                if (each.type == 1) {
                    contact = each;
                }
            }
            JsonArray coupons = usableCoupons(user);
            JsonObject info = json("curdate", LocalDate.now().toString(), "balance", money(user.balance),
                    "contact_total", user.contacts.size(), "coupons_total", coupons.size(), "coupons_list", coupons,
                    "disable", bookedHours(r.state));
            if (contact != null) {
                info.add("contact", ApiServer.GSON.toJsonTree(contact));
            }
            return info;
        });
        server.on("maintenance.submitOrder", r -> {
            State.User user = r.user();
            State.Car car = r.car(r.num("auto_id", 0));
            if (r.str("time").length() < 16) {
                throw new ApiError(ApiError.BAD_PARAM, "请选择服务时间");
            }
            State.Contact contact = null;
            for (State.Contact each : user.contacts) {
                if (each.id == r.num("contact", 0)) {
                    contact = each;
                }
            }
            if (contact == null) {
                throw new ApiError(ApiError.BAD_PARAM, "请选择联系方式");
            }
            State.Order order = new State.Order();
            // project: {project id: {subproject id: part id}} (the inner object may come as its text)
            JsonObject chosen = JsonParser.parseString(r.str("project")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : chosen.entrySet()) {
                order.projects.add(r.state.project(Integer.parseInt(entry.getKey())).get("id").getAsInt());
                JsonObject parts = entry.getValue().isJsonObject() ? entry.getValue().getAsJsonObject()
                        : JsonParser.parseString(entry.getValue().getAsString()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> part : parts.entrySet()) {
                    int partId = Integer.parseInt(part.getValue().getAsString());
                    if (partId > 0 && r.state.part(partId) != null) {
                        order.parts.put(String.valueOf(partId), 1);
                    }
                }
            }
            if (order.projects.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请选择服务项目");
            }
            order.id = r.state.newId();
            order.autoId = car.id;
            order.status = 1;
            order.service_time = r.str("time");
            order.contactId = contact.id;
            order.address = contact.address;
            float price = r.state.needPay(order);
            for (State.Coupon coupon : user.coupons) {
                if (String.valueOf(coupon.id).equals(r.str("coupon")) && !coupon.used
                        && coupon.end_time >= System.currentTimeMillis() / 1000) {
                    coupon.used = true;
                    order.couponValue = Math.min(price, Float.parseFloat(coupon.price));
                }
            }
            float balance = r.str("balance").isEmpty() ? 0 : Float.parseFloat(r.str("balance"));
            order.balance = Math.max(0, Math.min(Math.min(balance, user.balance), price - order.couponValue));
            if (order.balance > 0) {
                r.state.addFinance(user, "上门养护订单" + order.id, -order.balance);
            }
            order.paid = price - order.couponValue - order.balance <= 0;
            user.orders.add(order);
            return json("id", order.id, "project", titles(r.state, order), "time", order.service_time,
                    "status", statusText(order), "address", order.address);
        });
        // the visit package of MaintenanceVisitActivity: project 1 the big service, 2 the small one
        server.on("maintenance.index", r -> {
            State.User user = r.user();
            JsonArray projects = new JsonArray();
            projects.add(json("id", 1, "title", "大保养", "item", slots(r.state, 1, 2, 3)));
            projects.add(json("id", 2, "title", "小保养", "item", slots(r.state, 1)));
            JsonObject info = json("project", projects);
            State.Car car = user.defaultCar();
            if (car != null) {
                info.add("auto", json("auto_ids", car.id, "brand", car.brand, "type", car.type,
                        "plate_numbers", car.plate_numbers, "auto_id", car.carStyleId, "auto_name", car.auto_name,
                        "mileage", car.mileage));
            }
            return info;
        });
        server.on("maintenance.order", r -> {
            State.User user = r.user();
            State.Car car = r.car(r.num("auto", 0));
            if (r.str("address").isEmpty() || r.str("time").isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请填写地址和预约时间");
            }
            State.Order order = new State.Order();
            order.id = r.state.newId();
            order.autoId = car.id;
            for (int projectId : r.num("project", 0) == 2 ? new int[]{1} : new int[]{1, 2, 3}) {
                order.projects.add(projectId);
            }
            order.ownParts = r.num("haveitem", 0) == 1;
            order.serviceFee = r.state.catalog.get("visit_service_fee").getAsFloat();
            if (!order.ownParts && r.params.has("items") && r.params.get("items").isJsonArray()) {
                for (JsonElement item : r.params.getAsJsonArray("items")) {
                    int partId = Integer.parseInt(item.getAsString());
                    if (partId > 0 && r.state.part(partId) != null) {
                        order.parts.put(String.valueOf(partId), 1);
                    }
                }
            }
            order.address = r.str("address");
            order.service_time = r.str("time");
            // Alipay (2) waits for the payment, payment on the spot (3) waits for confirmation
            order.status = r.num("paytype", 2) == 2 ? 0 : 1;
            user.orders.add(order);
            return json("id", order.id);
        });
        server.on("maintenance.orderinfo", r -> {
            State.User user = r.user();
            State.Order order = order(user, r.str("order_id"));
            JsonArray items = new JsonArray();
            float labour = order.serviceFee == null ? 0 : order.serviceFee;
            for (int projectId : order.projects) {
                JsonObject project = r.state.project(projectId);
                labour += order.serviceFee == null ? project.get("price").getAsFloat() : 0;
                for (JsonElement sub : project.getAsJsonArray("subprojects")) {
                    JsonObject part = chosenPart(r.state, order, sub.getAsJsonObject());
                    items.add(json("pro_title", sub.getAsJsonObject().get("title"),
                            "title", part == null ? "自备配件" : part.get("title").getAsString(),
                            "price", part == null ? "0" : money(part.get("price").getAsFloat())));
                }
            }
            items.add(json("pro_title", "工时费", "title", "上门服务", "price", money(labour)));
            return json("payment", money(r.state.needPay(order) - order.balance),
                    "invoice", false, "order_item", items,
                    "balance", json("user_id", user.id, "balance", money(user.balance), "cash", money(user.cash)));
        });
        server.on("maintenance.payorder", r -> {
            State.User user = r.user();
            State.Order order = order(user, r.str("order_id"));
            return json("partner_id", "2088000000000000", "seller_email", "pay@carservice.example",
                    "order_id", String.valueOf(order.id), "item_title", "上门保养" + titles(r.state, order),
                    "item_desc", "订单" + order.id, "pay", money(r.state.needPay(order) - order.balance),
                    "notify_url", "http://api.carservice.example/notify/alipay",
                    "if_pay", order.paid ? 0 : 1, "key", payKey());
        });
        // the app's notice after Alipay answered that the order is paid
        server.on("maintenance.complateOrder", r -> {
            State.User user = r.user();
            // the older group-buy screens name an insurance quote order by its trade number
            if (user.insurance != null && r.str("orderid").equals(user.insurance.tradeNo)) {
                r.state.payInsurance(user.insurance.tradeNo);
                return json("status", 1);
            }
            State.Order order = order(user, r.str("orderid"));
            order.paid = true;
            if (order.status == 0) {
                order.status = 1;
            }
            return json("status", 1);
        });
        server.on("maintenance.cancelOrder", r -> {
            State.User user = r.user();
            if (user.insurance != null && r.str("orderid").equals(user.insurance.tradeNo)) {
                user.insurance.tradeNo = null;
                return json("status", 1);
            }
            State.Order order = order(user, r.str("orderid"));
            if (order.status >= 2) {
                throw new ApiError(ApiError.BAD_PARAM, "订单已派单，不能取消");
            }
            order.status = -1;
            return json("status", 1);
        });
        server.on("maintenance.tenanceList", r -> {
            State.User user = r.user();
            JsonObject info = json("user", json("status", user.cars.isEmpty() ? "1" : "2", "balance", money(user.cash)));
            State.Car car = user.defaultCar();
            if (car != null) {
                info.add("auto", json("id", car.id, "brand", car.brand, "type", car.type, "plate_numbers", car.plate_numbers));
            }
            JsonArray plans = new JsonArray();
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 10));
            JsonArray all = r.state.list("plans");
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                JsonObject plan = all.get(i).getAsJsonObject();
                plans.add(json("id", plan.get("id"), "title", plan.get("title"), "desc_html", plan.get("desc_html"),
                        "price", plan.get("price")));
                if (plan.get("recommend").getAsInt() == 1) {
                    info.add("tuijian", json("id", plan.get("id"), "title", plan.get("title"), "logo", plan.get("logo"),
                            "buy_count", sold(r.state, plan.get("id").getAsInt()), "price", plan.get("price")));
                }
            }
            info.add("item_list", plans);
            return info;
        });
        server.on("maintenance.detailed", r -> {
            JsonObject plan = r.state.plan(r.num("item_id", 0));
            int zan = 0;
            int cai = 0;
            for (State.Evaluation evaluation : r.state.evaluations) {
                if (evaluation.planId == plan.get("id").getAsInt()) {
                    if (evaluation.star > 0) {
                        zan++;
                    } else {
                        cai++;
                    }
                }
            }
            JsonObject info = json("item", json("id", plan.get("id"), "title", plan.get("title"),
                    "real_price", plan.get("real_price"), "sale_price", plan.get("price"), "desc_html", plan.get("desc_html"),
                    "slogo", plan.get("logo"), "blogo", plan.get("logo"), "selcount", sold(r.state, plan.get("id").getAsInt()),
                    "onsite", plan.get("onsite"), "reward", plan.get("reward")),
                    "pingjia", json("zan", zan, "cai", cai));
            List<JsonObject> shops = shops(r, plan);
            if (!shops.isEmpty()) {
                JsonObject shop = shops.get(0);
                info.add("shop", json("id", shop.get("id"), "shop_name", shop.get("shop_name"), "address", shop.get("address"),
                        "phone", shop.get("phone"), "juli", shop.get("dist"), "count_num", sold(r.state, plan.get("id").getAsInt())));
            }
            return info;
        });
        server.on("maintenance.shopList", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject shop : shops(r, r.state.plan(r.num("item_id", 0)))) {
                result.add(shop);
            }
            return json("result", result);
        });
    }

    /** A user's order by its id (a number as text). */
    static State.Order order(State.User user, String id) {
        for (State.Order order : user.orders) {
            if (String.valueOf(order.id).equals(id)) {
                return order;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
    }

    /** The order's status as the older order lists show it. */
    static String statusText(State.Order order) {
        String[] texts = {"已取消", "待支付", "待确认", "已派单", "服务中", "已完成", "已出报告"};
        return texts[Math.max(-1, Math.min(5, order.status)) + 1];
    }

    static String titles(State state, State.Order order) {
        StringBuilder titles = new StringBuilder();
        for (int projectId : order.projects) {
            titles.append(titles.length() == 0 ? "" : "、").append(state.project(projectId).get("title").getAsString());
        }
        return titles.toString();
    }

    static String money(float amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    /** The user's coupons as MineCouponInfo: status "0" usable, "1" used, "3" expired. */
    static JsonArray coupons(State.User user, boolean usableOnly) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (State.Coupon coupon : user.coupons) {
            String status = coupon.used ? "1" : coupon.end_time < now ? "3" : "0";
            if (!usableOnly || status.equals("0")) {
                list.add(json("id", String.valueOf(coupon.id), "title", coupon.title, "count", coupon.price,
                        "sub_title", "上门养护代金券", "status", status, "plate_numbers", "",
                        "exp_start", day(coupon.start_time), "exp_end", day(coupon.end_time),
                        "url", "http://m.carservice.example/coupon/" + coupon.id));
            }
        }
        return list;
    }

    private static JsonArray usableCoupons(State.User user) {
        return coupons(user, true);
    }

    private static String day(long seconds) {
        return LocalDate.ofEpochDay(Math.floorDiv(seconds + 8 * 3600, 86400)).toString();
    }

    /** Hours booked by any open visit order, by day: "yyyy-MM-dd HH:00_HH:00". */
    private static JsonArray bookedHours(State state) {
        Map<String, List<String>> byDay = new TreeMap<>();
        for (State.User user : state.allUsers()) {
            for (State.Order order : user.orders) {
                if (order.status >= 0 && order.status < 4 && order.service_time != null
                        && order.service_time.length() >= 16) {
                    byDay.computeIfAbsent(order.service_time.substring(0, 10), d -> new ArrayList<>())
                            .add(order.service_time.substring(11, 16));
                }
            }
        }
        JsonArray disable = new JsonArray();
        for (Map.Entry<String, List<String>> day : byDay.entrySet()) {
            disable.add(day.getKey() + " " + String.join("_", day.getValue()));
        }
        return disable;
    }

    /** The subprojects of the projects as the visit package's part slots 1, 2, ... with their parts. */
    private static JsonArray slots(State state, int... projectIds) {
        JsonArray slots = new JsonArray();
        for (int projectId : projectIds) {
            for (JsonElement sub : state.project(projectId).getAsJsonArray("subprojects")) {
                slots.add(json("id", slots.size() + 1, "title", sub.getAsJsonObject().get("title"),
                        "item", sub.getAsJsonObject().get("parts")));
            }
        }
        return slots;
    }

    /** The part the order chose for a subproject, its first part when the order names none, null for own parts. */
    private static JsonObject chosenPart(State state, State.Order order, JsonObject sub) {
        if (order.ownParts) {
            return null;
        }
        for (JsonElement part : sub.getAsJsonArray("parts")) {
            if (order.parts.containsKey(part.getAsJsonObject().get("id").getAsString())) {
                return part.getAsJsonObject();
            }
        }
        return order.parts.isEmpty() ? sub.getAsJsonArray("parts").get(0).getAsJsonObject() : null;
    }

    /** How many of the plan are in pockets. */
    private static int sold(State state, int planId) {
        int count = 0;
        for (State.User user : state.allUsers()) {
            for (State.PocketItem item : user.pocket) {
                if (item.planId == planId) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The plan's shops (catalogue fields and "dist"), nearest first when the caller sent its place. */
    private static List<JsonObject> shops(Request r, JsonObject plan) {
        double lat = r.params.has("lat") ? r.params.get("lat").getAsDouble() : 0;
        double lng = r.params.has("lng") ? r.params.get("lng").getAsDouble() : 0;
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement id : plan.getAsJsonArray("shops")) {
            for (JsonElement each : r.state.list("shops")) {
                if (each.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                    JsonObject shop = each.getAsJsonObject().deepCopy();
                    if (lat != 0 || lng != 0) {
                        shop.addProperty("dist", String.format("%.1fkm",
                                distance(lat, lng, shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble())));
                    } else {
                        shop.addProperty("dist", "");
                    }
                    shops.add(shop);
                }
            }
        }
        if (lat != 0 || lng != 0) {
            shops.sort((a, b) -> Double.compare(Double.parseDouble(a.get("dist").getAsString().replace("km", "")),
                    Double.parseDouble(b.get("dist").getAsString().replace("km", ""))));
        }
        return shops;
    }

    /** Kilometres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static synchronized String payKey() {
        if (payKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                payKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return payKey;
    }
}
