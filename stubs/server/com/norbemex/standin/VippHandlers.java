// Part of the stand-in for the app's API server (which can't be had): VippHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import static com.norbemex.standin.ApiServer.json;

/**
 * vipp.*: the VIP page (VipBean): catalogue levels and gifts, and the user's level, balance, car and
 * exclusive mechanic; the older VIP pages' certification and recharge data;
 * the certification gift (VipGiftBean: a certified user takes its coupons once, while in stock);
 * the exclusive mechanic (ExclusiveMechanicPageBean: the service address, the catalogue mechanics of
 * its city, the chosen one) and choosing one, a VIP privilege.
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
                info.add("exclusive_mechanic", exclusive(r.state, user));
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
                        "valid_end_time", user.vipUntil, "exclusive_mechanic", exclusive(r.state, user));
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
        server.on("vipp.getCertGift", r -> {
            JsonObject vip = r.state.catalog.getAsJsonObject("vip");
            State.User user = r.userOrNull();
            int stock = vip.get("cert_gift_stock").getAsInt() - r.state.certGiftsTaken();
            if (user != null && user.certification() == 1 && !user.certGiftTaken && stock > 0) {
                for (JsonElement each : vip.getAsJsonArray("cert_gift")) {
                    JsonObject gift = each.getAsJsonObject();
                    State.Coupon coupon = r.state.addCoupon(user.token, gift.get("title").getAsString(),
                            gift.get("price").getAsString(), 0);
                    coupon.start_time = seconds(gift.get("start_time"));
                    coupon.end_time = seconds(gift.get("end_time")) + 86399;
                    coupon.remark = gift.get("remark").getAsString();
                }
                user.certGiftTaken = true;
                stock--;
            }
            JsonArray gifts = new JsonArray();
            for (JsonElement each : vip.getAsJsonArray("cert_gift")) {
                JsonObject gift = each.getAsJsonObject();
                gifts.add(json("title", gift.get("content"), "shop", gift.get("title"), "img", gift.get("img"),
                        "url", gift.get("url"), "stock", String.valueOf(Math.max(0, stock)),
                        "exp_type", gift.get("exp_type"), "start_time", String.valueOf(seconds(gift.get("start_time"))),
                        "end_time", String.valueOf(seconds(gift.get("end_time"))),
                        "is_get", user != null && user.certGiftTaken ? 1 : 0));
            }
            return json("certification", user == null ? 0 : user.certification(), "ad_url", vip.get("cert_gift_ad"),
                    "array_gifts", gifts);
        });
        server.on("vipp.excluMechanic", r -> {
            State.User user = r.user();
            State.Address contact = null;
            for (State.Address address : user.addresses) {
                if (r.num("user_contact_id", 0) > 0 ? address.id == r.num("user_contact_id", 0) : address.type == 1) {
                    contact = address;
                }
            }
            JsonObject info = json("vipp", r.state.vipLevel(user));
            if (contact != null) {
                info.add("contact", ApiServer.GSON.toJsonTree(contact));
                int city = cityOf(r.state, contact.lat, contact.lng);
                JsonArray mechanics = new JsonArray();
                for (JsonElement each : r.state.list("mechanics")) {
                    if (each.getAsJsonObject().get("city_id").getAsInt() == city) {
                        mechanics.add(mechanic(r.state, user, each.getAsJsonObject().get("mec_id").getAsInt()));
                    }
                }
                info.add("mechanics", mechanics);
            }
            if (user.mechanicId > 0) {
                info.add("curr_mechanic", mechanic(r.state, user, user.mechanicId));
            }
            return info;
        });
        server.on("vipp.chooseMechanic", r -> {
            State.User user = r.user();
            if (r.state.vipLevel(user) == 0) {
                throw new ApiError(ApiError.BAD_PARAM, "开通会员特权后才能选择专属技师");
            }
            user.mechanicId = r.state.mechanic(r.num("id", 0)).get("mec_id").getAsInt();
            return json("mec_id", user.mechanicId);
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

    /** The user's exclusive mechanic, or null when none is chosen. */
    private static JsonObject exclusive(State state, State.User user) {
        return user.mechanicId > 0 ? mechanic(state, user, user.mechanicId) : null;
    }

    /** A catalogue mechanic as the app's ExclusiveMechanicBean, with what it did for the user. */
    private static JsonObject mechanic(State state, State.User user, int mecId) {
        JsonObject mechanic = state.mechanic(mecId).deepCopy();
        int services = 0;
        for (State.Report report : user.reports) {
            if (report.mechanicId == mecId) {
                services++;
            }
        }
        mechanic.addProperty("select", state.chosenBy(mecId));
        mechanic.addProperty("mec_foryou_order", services);
        mechanic.addProperty("is_current_mec", user.mechanicId == mecId ? 1 : 0);
        return mechanic;
    }

    /** The catalogue city whose region holds the point, or 0. */
    private static int cityOf(State state, double lat, double lng) {
        for (JsonElement each : state.list("cities")) {
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (JsonElement point : each.getAsJsonObject().getAsJsonArray("region")) {
                double pointLat = point.getAsJsonObject().get("lat").getAsDouble();
                double pointLng = point.getAsJsonObject().get("lng").getAsDouble();
                minLat = Math.min(minLat, pointLat);
                maxLat = Math.max(maxLat, pointLat);
                minLng = Math.min(minLng, pointLng);
                maxLng = Math.max(maxLng, pointLng);
            }
            if (lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng) {
                return each.getAsJsonObject().get("city_id").getAsInt();
            }
        }
        return 0;
    }

    /** A catalogue day (yyyy-MM-dd) as seconds at its start. */
    private static long seconds(JsonElement day) {
        return LocalDate.parse(day.getAsString()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
