// Part of the stand-in for the app's API server (which can't be had): VippHandlers.
package com.norbemex.standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static com.norbemex.standin.ApiServer.json;

/**
 * vipp.*: the VIP page (VipBean): catalogue levels and gifts, and the user's level, balance and car.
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
    }
}
