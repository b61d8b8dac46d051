// Part of the stand-in for the app's API server (which can't be had): HomeHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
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
 * handbook (PlanMileageBean list under "plan"); the inspection and insurance dates of a car; the
 * service projects by type with the search tags; the older home pages (see registerOlder).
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
        // the date screens of the cards and the car form: "count" is the days left from the date;
        // a car not yet added (auto_id 0) gets its dates when the form saves it
        server.on("home.inspection", r -> {
            String date = date(r);
            if (r.num("auto_id", 0) > 0) {
                State.Car car = r.car(r.num("auto_id", 0));
                car.register_date = date;
                car.buy_date = date;
            }
            return json("count", inspectionDays(date));
        });
        server.on("home.insurance", r -> {
            String date = date(r);
            if (r.num("auto_id", 0) > 0) {
                r.car(r.num("auto_id", 0)).insure_time = date;
            }
            return json("count", daysTo(date));
        });
        registerOlder(server);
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
        JsonObject violate = violations(car);
        violate.remove("data");
        violate.addProperty("type", "violate");
        JsonArray cards = new JsonArray();
        cards.add(violate);
        cards.add(json("type", "plan", "items", plan(state, car)));
        cards.add(json("type", "suggestion"));
        cards.add(json("type", "insurance", "img", state.catalog.get("insurance_img"),
                "end_time", car.insure_time, "need_day", daysTo(car.insure_time)));
        cards.add(json("type", "inspection", "end_time", car.register_date, "need_day", inspectionDays(car.register_date),
                "url", state.catalog.get("inspection_url")));
        return cards;
    }

    /** Days to the next yearly inspection, which falls on the anniversary of the registration. */
    private static int inspectionDays(String registerDate) {
        if (registerDate.isEmpty()) {
            return 0;
        }
        LocalDate today = LocalDate.now();
        LocalDate next = LocalDate.parse(registerDate).withYear(today.getYear());
        return daysTo((next.isBefore(today) ? next.plusYears(1) : next).toString());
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

    /** The request's date, yyyy-MM-dd. */
    private static String date(Request r) {
        try {
            return LocalDate.parse(r.str("date")).toString();
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择日期~");
        }
    }

    private static int daysTo(String date) {
        return date.isEmpty() ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
    }
}
