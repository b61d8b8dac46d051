// Part of the stand-in for the app's API server (which can't be had): HomeHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static com.norbemex.standin.ApiServer.json;

/**
 * home.*: the car page (MainCarBean): the user's cars with their cards, and the catalogue's
 * cities, entries, banners and suggestions; the older home pages (see registerOlder).
 */
class HomeHandlers {

    static void register(ApiServer server) {
        server.on("home.home", r -> {
            State state = r.state;
            JsonObject info = json("city", state.list("cities"), "entryItems", state.list("entryItems"),
                    "topBarEntryItems", state.list("topBarEntryItems"), "top_banner", state.list("top_banner"),
                    "suggestion", state.list("suggestion"));
            JsonArray cars = new JsonArray();
            State.User user = r.userOrNull();
            if (user != null) {
                // the default car first: the app shows the first car
                List<State.Car> ordered = new ArrayList<>(user.cars);
                if (user.defaultCar() != null) {
                    ordered.remove(user.defaultCar());
                    ordered.add(0, user.defaultCar());
                }
                for (State.Car car : ordered) {
                    cars.add(json("auto", state.auto(user, car), "items", cards(state, car)));
                }
                JsonArray popup = new JsonArray();
                long now = System.currentTimeMillis() / 1000;
                for (State.Coupon coupon : user.coupons) {
                    if (!coupon.popped && !coupon.used && coupon.end_time >= now) {
                        coupon.popped = true;
                        popup.add(ApiServer.GSON.toJsonTree(coupon));
                    }
                }
                info.add("couponWindow", popup);
                info.addProperty("question", user.unreadReplies());
                info.addProperty("certification", user.certification());
            }
            info.add("cars", cars);
            return info;
        });
        registerOlder(server);
    }

    /**
     * The older home pages: home.newindex (NewHomeBean: the default car, services, mileage steps
     * with their projects, seasonal tips, banners, cities) and home.index (HomeDataInfo: the group
     * insurance with the user's pocket).
     */
    private static void registerOlder(ApiServer server) {
        server.on("home.newindex", r -> {
            State state = r.state;
            JsonArray steps = new JsonArray();
            for (long step = 5000; step <= 40000; step += 5000) {
                steps.add(json("title", String.valueOf(step), "description", "行驶至" + step + "公里时建议保养以下项目",
                        "item", dueAt(state, step)));
            }
            JsonArray seasonal = new JsonArray();
            for (JsonElement each : state.list("suggestion")) {
                seasonal.add(json("suggest_id", seasonal.size() + 1, "pro_id", "", "title", each.getAsJsonObject().get("title")));
            }
            JsonObject info = json("city", state.list("cities"), "cms", state.list("top_banner"),
                    "list", json("version", state.catalog.get("version"), "list", state.list("old_home_services")),
                    "items", json("update_time", state.catalog.get("version"), "list", steps), "jidu", seasonal);
            State.User user = r.userOrNull();
            State.Car car = user == null ? null : user.defaultCar();
            JsonObject auto = new JsonObject();
            if (car != null) {
                auto = json("id", car.id, "brand_id", car.brand_id, "brand", car.brand, "type_id", car.type_id,
                        "type", car.type, "auto_id", car.carStyleId, "auto_name", car.auto_name,
                        "plate_numbers", car.plate_numbers, "mileage", car.mileage > 0 ? String.valueOf(car.mileage) : "",
                        "default", car.isdefault);
                long next = (car.mileage / 5000 + 1) * 5000;
                info.add("jianyi", json("title", String.valueOf(next), "description", "下次保养：行驶至" + next + "公里",
                        "item", dueAt(state, next)));
            }
            info.add("auto", auto);
            if (user != null) {
                String lastDone = "";
                for (State.Order order : user.orders) {
                    if (car != null && order.autoId == car.id && order.status >= 4) {
                        lastDone = order.service_time;
                    }
                }
                info.add("detect", json("totol", "", "notice", "", "sure_time", lastDone));
            }
            return info;
        });
        server.on("home.index", r -> {
            State state = r.state;
            JsonObject group = state.catalog.getAsJsonObject("insure_group");
            JsonArray top = new JsonArray();
            top.add(state.catalog.get("insurance_img"));
            for (JsonElement banner : state.list("top_banner")) {
                top.add(banner.getAsJsonObject().get("img"));
            }
            int joined = 0;
            for (State.User each : state.allUsers()) {
                if (!each.pocket.isEmpty()) {
                    joined++;
                }
            }
            State.User user = r.userOrNull();
            JsonArray pocket = new JsonArray();
            if (user != null) {
                for (State.PocketItem item : user.pocket) {
                    if (item.status == 2) {
                        JsonObject plan = state.plan(item.planId);
                        pocket.add(json("id", item.id, "logo", plan.get("logo"), "title", plan.get("title"),
                                "end_time", item.use_end_time));
                    }
                }
            }
            JsonObject info = json("top", top, "insure", json("status", user == null || user.pocket.isEmpty() ? 0 : 2,
                    "process", "0", "msg", "", "phone", group.get("phone"), "buy_count", joined,
                    "end_time", group.get("end_time"), "num", pocket.size(), "pocket", pocket));
            info.add("insure_user", user == null
                    ? json("id", 0, "action", "norbemex://mine/login", "quest", group.get("quest"), "balance", "")
                    : json("id", user.id, "action", "norbemex://maintenance/tenancelist", "quest", group.get("quest"),
                    "balance", "可领现金" + MaintenanceHandlers.money(user.cash) + "元"));
            return info;
        });
    }

    /** Projects due at a mileage (NewHomeSuggestItemInfo). */
    private static JsonArray dueAt(State state, long mileage) {
        JsonArray items = new JsonArray();
        for (JsonElement each : state.list("projects")) {
            JsonObject project = each.getAsJsonObject();
            if (mileage % project.get("interval").getAsLong() == 0) {
                items.add(json("suggest_id", mileage, "pro_id", String.valueOf(project.get("id").getAsInt()),
                        "title", project.get("title")));
            }
        }
        return items;
    }

    /** The cards of a car (MainCarCardItemBean), in the order of the app's MainCarType. */
    private static JsonArray cards(State state, State.Car car) {
        float cost = 0;
        float credit = 0;
        for (State.Violation violation : car.violations) {
            cost += violation.cost;
            credit += violation.credit;
        }
        JsonArray cards = new JsonArray();
        cards.add(json("type", "violate", "carnum", car.plate_numbers, "num", car.violations.size(),
                "cost", cost, "credit", credit));
        cards.add(json("type", "plan", "items", plan(state, car)));
        cards.add(json("type", "suggestion"));
        cards.add(json("type", "insurance", "img", state.catalog.get("insurance_img"),
                "end_time", car.insure_time, "need_day", daysTo(car.insure_time)));
        // the yearly inspection falls on the anniversary of the registration
        int inspectionDays = 0;
        if (!car.register_date.isEmpty()) {
            LocalDate today = LocalDate.now();
            LocalDate next = LocalDate.parse(car.register_date).withYear(today.getYear());
            inspectionDays = daysTo((next.isBefore(today) ? next.plusYears(1) : next).toString());
        }
        cards.add(json("type", "inspection", "end_time", car.register_date, "need_day", inspectionDays));
        return cards;
    }

    /** Projects due at the next 5000 km step (MainCarCardItemPlanBean); none before a mileage is set. */
    private static JsonArray plan(State state, State.Car car) {
        JsonArray items = new JsonArray();
        if (car.mileage <= 0) {
            return items;
        }
        long next = (car.mileage / 5000 + 1) * 5000;
        for (JsonElement each : state.list("projects")) {
            JsonObject project = each.getAsJsonObject();
            if (next % project.get("interval").getAsLong() == 0) {
                JsonArray subprojects = new JsonArray();
                for (JsonElement sub : project.getAsJsonArray("subprojects")) {
                    subprojects.add(sub.getAsJsonObject().get("id"));
                }
                items.add(json("pro_id", project.get("id"), "subpro_ids", subprojects,
                        "title", project.get("title"), "icon", project.get("icon"), "url", project.get("url")));
            }
        }
        return items;
    }

    private static int daysTo(String date) {
        return date.isEmpty() ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
    }
}
