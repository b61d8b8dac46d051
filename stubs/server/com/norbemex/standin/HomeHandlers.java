// Part of the stand-in for the app's API server (which can't be had): HomeHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.norbemex.standin.ApiServer.json;

/**
 * home.*: the car page (MainCarBean): the user's cars with their cards, and the catalogue's
 * cities, entries (open in the request's city or not), banners and suggestions; a car's
 * violations (ViolateBean) once its frame number is known; its mileage; the maintenance
 * handbook (PlanMileageBean list under "plan"); the service projects by type with the search tags.
 */
class HomeHandlers {

    /** The handbook lists the projects due at each 5000 km step up to this mileage. */
    private static final long HANDBOOK_MILEAGE = 80000;

    static void register(ApiServer server) {
        server.on("home.home", r -> {
            State state = r.state;
            JsonObject info = json("city", state.list("cities"), "entryItems", entries(r, "entryItems"),
                    "topBarEntryItems", entries(r, "topBarEntryItems"), "top_banner", state.list("top_banner"),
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
        server.on("home.violateInfo", r -> violations(r.car(r.num("auto_id", 0))));
        server.on("home.violate", r -> {
            State.Car car = r.car(r.num("auto_id", 0));
            String vin = r.str("carnum").trim().toUpperCase();
            if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入正确的17位车架号");
            }
            car.vin = vin;
            return violations(car);
        });
        server.on("home.updateMileage", r -> {
            State.Car car = r.car(r.num("auto_id", 0));
            int mileage = r.num("mileage", -1);
            if (mileage < 0) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入行驶里程");
            }
            car.mileage = mileage;
            car.day = Math.max(0, r.num("day", car.day));
            return json("id", car.id, "mileage", car.mileage, "day", car.day);
        });
        server.on("home.plan", r -> {
            JsonArray plan = new JsonArray();
            for (long mileage = 5000; mileage <= HANDBOOK_MILEAGE; mileage += 5000) {
                plan.add(json("mileage", mileage, "item", projectsAt(r.state, mileage)));
            }
            return json("plan", plan);
        });
        // the catalogue's projects grouped by type, in type order (ServiceProjectHomeBean), and the search tags
        server.on("home.projects", r -> {
            Map<Integer, JsonObject> groups = new TreeMap<>();
            for (JsonElement each : r.state.list("projects")) {
                JsonObject project = each.getAsJsonObject();
                JsonObject group = groups.computeIfAbsent(project.get("type").getAsInt(), type -> json("type", type,
                        "type_name", project.get("type_name"), "items", new JsonArray()));
                group.getAsJsonArray("items").add(json("id", project.get("id"), "title", project.get("title"),
                        "description", project.get("description"), "img", project.get("icon"),
                        "onsite", project.get("onsite"), "url", project.get("url")));
            }
            return json("projects", groups.values(), "tags", r.state.list("project_tags"));
        });
    }

    /**
     * The catalogue's entries, open (status 1) except one with city_ids in a catalogue city not
     * among them (the app asks with its own fallback city id before one is chosen).
     */
    private static JsonArray entries(Request r, String name) {
        String city = cityName(r.state, r.cityid);
        JsonArray entries = new JsonArray();
        for (JsonElement each : r.state.list(name)) {
            JsonObject entry = each.getAsJsonObject().deepCopy();
            JsonArray cities = (JsonArray) entry.remove("city_ids");
            boolean open = cities == null || city == null || cities.contains(new JsonPrimitive(r.cityid));
            entry.addProperty("status", open ? 1 : 0);
            if (!open) {
                entry.addProperty("msg", city + "暂未开通" + entry.get("title").getAsString() + "服务");
            }
            entries.add(entry);
        }
        return entries;
    }

    /** The catalogue city's name, or null. */
    private static String cityName(State state, int cityId) {
        for (JsonElement city : state.list("cities")) {
            if (city.getAsJsonObject().get("city_id").getAsInt() == cityId) {
                return city.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /**
     * A car's violations (ViolateBean): the plate and the list once the frame number is known,
     * the number, fines and points of those not yet handled.
     */
    private static JsonObject violations(State.Car car) {
        JsonArray data = new JsonArray();
        float cost = 0;
        float credit = 0;
        int num = 0;
        boolean known = !car.vin.isEmpty();
        for (State.Violation violation : known ? car.violations : new ArrayList<State.Violation>()) {
            data.add(json("time", violation.time, "location", violation.address, "reason", violation.reason,
                    "degree", String.valueOf((int) violation.credit), "count", String.valueOf((int) violation.cost),
                    "status", violation.status));
            if (violation.status == 0) {
                num++;
                cost += violation.cost;
                credit += violation.credit;
            }
        }
        return json("carnum", known ? car.plate_numbers : "", "num", num, "cost", cost, "credit", credit, "data", data);
    }

    /** The cards of a car (MainCarCardItemBean), in the order of the app's MainCarType. */
    private static JsonArray cards(State state, State.Car car) {
        JsonObject violate = violations(car);
        violate.remove("data");
        violate.addProperty("type", "violate");
        JsonArray cards = new JsonArray();
        cards.add(violate);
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
        cards.add(json("type", "inspection", "end_time", car.register_date, "need_day", inspectionDays,
                "url", state.catalog.get("inspection_url")));
        return cards;
    }

    /** Projects due at the next 5000 km step (MainCarCardItemPlanBean); none before a mileage is set. */
    private static JsonArray plan(State state, State.Car car) {
        if (car.mileage <= 0) {
            return new JsonArray();
        }
        return projectsAt(state, (car.mileage / 5000 + 1) * 5000);
    }

    /** The catalogue's projects due at a mileage (MainCarCardItemPlanBean). */
    private static JsonArray projectsAt(State state, long mileage) {
        JsonArray items = new JsonArray();
        for (JsonElement each : state.list("projects")) {
            JsonObject project = each.getAsJsonObject();
            if (mileage % project.get("interval").getAsLong() == 0) {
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
