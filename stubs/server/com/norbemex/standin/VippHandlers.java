// Part of the stand-in for the app's API server (which can't be had): VippHandlers.
package com.norbemex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static com.norbemex.standin.ApiServer.json;

/**
 * vipp.*: the VIP page (VipBean): catalogue levels and gifts, and the user's level, balance, car and
 * exclusive mechanic; the older VIP pages' certification and recharge data.
 */
class VippHandlers {

    static void register(ApiServer server) {
        server.on("vipp.index", r -> {
            JsonObject vip = r.state.catalog.getAsJsonObject("vip");
            JsonObject info = json("levels", vip.get("levels"), "cert_gift", vip.get("cert_gift"),
                    "meet_consume_money", vip.get("meet_consume_money"),
                    "meet_return_money", vip.get("meet_return_money"), "help_url", vip.get("help_url"));
            State.User user = r.userOrNull();
            if (user != null) {
                info.addProperty("username", user.username);
                info.addProperty("sexuality", user.sexuality);
                info.addProperty("balance", user.balance);
                info.addProperty("certification", user.certification());
                info.addProperty("current_vip", r.state.vipLevel(user));
                info.addProperty("current_valid", r.state.vipValid(user) ? 1 : 0);
                info.add("exclusive_mechanic", ApiServer.GSON.toJsonTree(user.mechanic));
                State.Car car = user.defaultCar();
                if (car != null) {
                    info.add("autoinfo", r.state.auto(user, car));
                    if (!car.buy_date.isEmpty()) {
                        info.addProperty("caryear",
                                ChronoUnit.YEARS.between(LocalDate.parse(car.buy_date), LocalDate.now()));
                    }
                }
            }
            return info;
        });
        // the older VIP tab's two pages (PrivilegeAuthBean, PrivilegeRechargeBean)
        server.on("vipp.certification", r -> {
            JsonObject info = privilegeBase(r);
            info.add("coupons", r.state.catalog.getAsJsonObject("vip").get("cert_gift"));
            return info;
        });
        server.on("vipp.recharge", r -> {
            JsonObject info = privilegeBase(r);
            info.add("all_recharges", r.state.catalog.getAsJsonObject("vip").get("levels"));
            State.User user = r.userOrNull();
            if (user != null) {
                int level = r.state.vipLevel(user);
                JsonObject current = json("cur_level", level,
                        "valid", level == 0 ? -1 : r.state.vipValid(user) ? 1 : 0,
                        "valid_end_time", user.vipUntil, "exclusive_mechanic", user.mechanic);
                if (level > 0) {
                    for (JsonElement each : r.state.catalog.getAsJsonObject("vip").getAsJsonArray("levels")) {
                        if (each.getAsJsonObject().get("level").getAsInt() == level) {
                            current.add("cur_discount", each.getAsJsonObject().get("discount"));
                        }
                    }
                }
                info.add("cur_recharge", current);
            }
            return info;
        });
    }

    /**
     * The fields both pages share: the user, and the certification of the user's certified car
     * (else the default car) with what was spent on it in all and this month, and the cashback.
     */
    private static JsonObject privilegeBase(Request r) {
        JsonObject vip = r.state.catalog.getAsJsonObject("vip");
        float meetConsume = vip.get("meet_consume_money").getAsFloat();
        float meetReturn = vip.get("meet_return_money").getAsFloat();
        JsonObject certification = json("meet_consume_money", meetConsume, "meet_return_money", meetReturn);
        JsonObject info = json("certification", certification);
        State.User user = r.userOrNull();
        if (user == null) {
            return info;
        }
        info.addProperty("username", user.username);
        info.addProperty("avatar", user.avatar);
        State.Car car = user.defaultCar();
        for (State.Car each : user.cars) {
            if (each.certification == 1) {
                car = each;
            }
        }
        if (car != null) {
            float all = 0;
            float month = 0;
            String thisMonth = LocalDate.now().toString().substring(0, 7);
            for (State.Order order : user.orders) {
                if (order.autoId == car.id && order.status >= 4) {
                    all += r.state.needPay(order);
                    if (order.service_time != null && order.service_time.startsWith(thisMonth)) {
                        month += r.state.needPay(order);
                    }
                }
            }
            certification.addProperty("cer_auto_id", car.id);
            certification.addProperty("cer_auto_plate_number", car.plate_numbers);
            certification.addProperty("auth", car.certification == 1 ? 1 : 0);
            certification.addProperty("consume_money", month);
            certification.addProperty("all_consume_money", all);
            certification.addProperty("all_return_money", all * meetReturn / meetConsume);
        }
        return info;
    }
}
