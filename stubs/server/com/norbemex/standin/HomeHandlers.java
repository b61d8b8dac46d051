// Part of the stand-in for the app's API server (which can't be had): HomeHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static com.norbemex.standin.ApiServer.json;

/**
 * home.*: the car page (MainCarBean): the user's cars with their cards, and the catalogue's
 * cities, entries, banners and suggestions; the inspection and insurance dates of a car.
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
        cards.add(json("type", "inspection", "end_time", car.register_date, "need_day", inspectionDays(car.register_date)));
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
