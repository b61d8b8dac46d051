// Part of the stand-in for the app's API server (which can't be had): InsureHandlers.
package com.norbemex.standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import static com.norbemex.standin.ApiServer.json;

/**
 * insure.*: the owner's details of a car for the group-buy insurance, and saving them with the
 * driving-permit photo (answered as "status" 1 or 0 with "msg").
 */
class InsureHandlers {

    static void register(ApiServer server) {
        server.on("insure.getAuto", r -> {
            State.Car car = r.car(r.num("auto_id", 0));
            return json("id", car.id, "real_name", car.real_name, "chejiahao", car.vin,
                    "fadongjihao", car.engine, "buy_date", car.buy_date, "xingshiz", car.license,
                    "cert_status", car.cert_status);
        });
        server.on("insure.updateauto", r -> {
            State.Car car = r.car(r.num("auto_id", 0));
            if (r.str("real_name").isEmpty()) {
                return json("status", 0, "msg", "请填写您的真实姓名");
            }
            car.real_name = r.str("real_name");
            car.vin = r.str("chejiahao");
            car.engine = r.str("fadongjihao");
            if (!r.str("buy_date").isEmpty()) {
                try {
                    // the screen writes the day unpadded, e.g. 2015-3-7
                    car.buy_date = LocalDate.parse(r.str("buy_date"), DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
                } catch (DateTimeParseException e) {
                    throw new ApiError(ApiError.BAD_PARAM, "注册日期有误");
                }
                car.register_date = car.buy_date;
            }
            car.group = r.str("shop_ids");
            AutoHandlers.takePermit(r, car);
            return json("status", 1, "msg", "参团成功");
        });
    }
}
