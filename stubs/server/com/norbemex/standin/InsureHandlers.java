// Part of the stand-in for the app's API server (which can't be had): InsureHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import static com.norbemex.standin.ApiServer.json;

/**
 * insure.*: the owner's details of a car for the group-buy insurance, and saving them with the
 * driving-permit photo and the older plan screen's city, start day and coverages (answered as
 * "status" 1 or 0 with "msg"); the catalogue's insurers and the quote orders sent to them; the
 * insurance appointment. The insurance calls of order.* and mine.* of the older screens: the
 * group-buy terms, its SMS code, joining it, paying its quote (a pay order signed for Alipay or
 * paid from balance and gift), and the user's insurance as mine.myInsure shows it.
 */
class InsureHandlers {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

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
                // the screen writes the day unpadded, e.g. 2015-3-7
                car.buy_date = day(r.str("buy_date"), "注册日期有误");
                car.register_date = car.buy_date;
            }
            car.group = r.str("shop_ids");
            // the older plan screen adds where and from when the car is insured, and how
            // The city goes last (and is volatile): who sees it also sees the day and the plan.
            if (!r.str("city_id").isEmpty()) {
                car.insure_start = day(r.str("start_time"), "投保日期有误");
                car.insure_plan = r.str("ins_genre");
                car.insure_city = r.str("city_id");
            }
            AutoHandlers.takePermit(r, car);
            return json("status", 1, "msg", "参团成功");
        });
        server.on("insure.getinsureshop", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement each : r.state.list("insurers")) {
                JsonObject insurer = each.getAsJsonObject();
                result.add(json("id", insurer.get("id"), "logo", insurer.get("logo"),
                        "shop_name", insurer.get("name"), "libao", insurer.get("libao"), "tel", insurer.get("phone")));
            }
            return json("result", result);
        });
        server.on("insure.addInsureOrder", r -> {
            State.User user = r.user();
            JsonObject insurer = insurer(r.state, r.num("shop_id", 0));
            String order = r.str("ins_id") + ":" + insurer.get("id").getAsInt();
            String name = insurer.get("name").getAsString();
            if (user.insureOrders.contains(order)) {
                return json("status", 0, "msg", "您已向" + name + "提交过报价请求");
            }
            user.insureOrders.add(order);
            return json("status", 1, "msg", "已通知" + name + "为您报价");
        });
        server.on("insure.appointment", r -> {
            State.User user = r.user();
            String hotline = terms(r.state).get("hotline").getAsString();
            if (user.appointment == null) {
                return json("status", 0, "phone", hotline);
            }
            return json("status", 1, "phone", hotline, "insure", appointment(user.appointment, hotline));
        });
        server.on("insure.Addappointment", r -> {
            State.User user = r.user();
            String hotline = terms(r.state).get("hotline").getAsString();
            if (user.appointment != null) {
                return json("status", 0, "msg", "您已预约过，请等待工作人员联系", "phone", hotline);
            }
            YearMonth month;
            try {
                month = YearMonth.parse(r.str("time"), DateTimeFormatter.ofPattern("yyyy-M"));
            } catch (DateTimeParseException e) {
                return json("status", 0, "msg", "请选择预约时间", "phone", hotline);
            }
            if (!month.isAfter(YearMonth.now())) {
                return json("status", 0, "msg", "请选择下个月以后的时间", "phone", hotline);
            }
            State.Appointment appointment = new State.Appointment();
            appointment.time = r.str("time");
            appointment.name = r.str("name");
            appointment.mobile = r.str("mobile");
            user.appointment = appointment;
            JsonObject answer = appointment(appointment, hotline);
            answer.addProperty("status", 1);
            answer.addProperty("msg", "预约成功");
            return answer;
        });
        server.on("order.InsureInfo", r -> {
            State.User user = r.userOrNull();
            JsonObject terms = terms(r.state);
            String realname = user == null ? "" : user.insurance != null ? user.insurance.realname : user.realname;
            return json("require", terms.get("require"), "discount", terms.get("discount"),
                    "realname", realname, "mobile", user == null ? "" : user.mobile);
        });
        // CommentResult: "result" 0 when the code was sent
        server.on("order.sendVerifyCode", r -> {
            if (!r.str("mobile").matches("1\\d{10}")) {
                return json("result", 1);
            }
            r.state.sendCode(r.str("mobile"));
            return json("result", 0);
        });
        // a caller not logged in logs in by the SMS code, and the answer carries its "userinfo"
        server.on("order.submitInsure", r -> {
            State.User user = r.userOrNull();
            JsonObject answer = json();
            if (user == null) {
                user = r.state.login(r.str("mobile"), r.str("verify"));
                answer.add("userinfo", json("id", user.id, "mobile", user.mobile, "username", user.username,
                        "realname", user.realname, "avatar", user.avatar, "balance", user.balance, "token", user.token));
            }
            if (r.str("realname").trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "姓名不能为空");
            }
            if (user.insurance != null) {
                answer.addProperty("status", 0);
                answer.addProperty("message", "您已参加本期抱团");
            } else if (r.str("plate_numbers").isEmpty()) {
                answer.addProperty("status", 0);
                answer.addProperty("message", "请填写完整的车牌号码");
            } else {
                State.Insurance insurance = new State.Insurance();
                insurance.id = r.state.newId();
                insurance.realname = r.str("realname").trim();
                insurance.mobile = r.str("mobile");
                insurance.plate = r.str("plate_numbers");
                insurance.oldCompany = r.str("old_company");
                user.insurance = insurance;
                answer.addProperty("status", 1);
                answer.addProperty("message", "抱团成功，我们将尽快为您报价");
            }
            return answer;
        });
        // OrderPayInfo: if_pay 0 when balance and gift paid it all, else an Alipay order to sign
        server.on("order.submitInsureOrder", r -> {
            State.User user = r.user();
            State.Insurance insurance = user.insurance;
            if (insurance == null || insurance.status != 2 || !String.valueOf(insurance.id).equals(r.str("item_id"))) {
                throw new ApiError(ApiError.BAD_PARAM, "订单不存在或已支付");
            }
            float gift = Boolean.parseBoolean(r.str("use_gift")) ? terms(r.state).get("discount").getAsFloat() : 0;
            float balance = Boolean.parseBoolean(r.str("use_balance"))
                    ? Math.min(user.balance, Math.max(0, insurance.price() - gift)) : 0;
            float pay = insurance.price() - gift - balance;
            if (pay <= 0) {
                user.balance -= balance;
                insurance.status = 3;
                return json("if_pay", 0);
            }
            insurance.tradeNo = "I" + r.state.newId();
            insurance.balanceUsed = balance;
            return json("if_pay", 1, "partner_id", "2088000000000000", "seller_email", "pay@carservice.example",
                    "order_id", insurance.tradeNo, "item_title", "PP车险", "item_desc", "车险 " + insurance.plate,
                    "pay", money(pay), "notify_url", "http://api.carservice.example/notify/alipay", "key", r.state.payKey());
        });
        // MineInsuranceResultInfo: status 0 none, 1 quoting, 2 quoted (orderinfo), 3 paid, 4 policy (ins_info)
        server.on("mine.myInsure", r -> {
            State.User user = r.user();
            State.Insurance insurance = user.insurance;
            JsonObject terms = terms(r.state);
            String hotline = terms.get("hotline").getAsString();
            if (insurance == null) {
                return json("status", 0, "msg", "您还未参加PP车险抱团", "phone", hotline);
            }
            switch (insurance.status) {
                case 1:
                    return json("status", 1, "msg", "您的抱团申请已提交，正在为您报价", "phone", hotline);
                case 2:
                    return json("status", 2, "msg", "您的车险报价已出", "phone", hotline, "orderinfo", json(
                            "id", String.valueOf(insurance.id), "title", "PP车险 " + insurance.plate,
                            "balance", user.balance > 0 ? money(user.balance) : "",
                            "discount", money(terms.get("discount").getAsFloat()), "price", money(insurance.price()),
                            "traffins", money(insurance.traffins), "bussins", money(insurance.bussins),
                            "traveltax", money(insurance.traveltax), "end_time", insurance.payUntil,
                            "back_cash", insurance.backCash > 0 ? money(insurance.backCash) : ""));
                case 3:
                    return json("status", 3, "msg", "已付款，保单出单中", "phone", hotline);
                default:
                    String phone = insurerPhone(r.state, insurance.company);
                    return json("status", 4, "phone", phone, "ins_info", json("company", insurance.company,
                            "ins_num", insurance.insNum, "realname", insurance.realname, "mobile", insurance.mobile,
                            "plate_numbers", insurance.plate, "end_time", insurance.endTime, "phone", phone));
            }
        });
    }

    /** The phone of the catalogue insurer with this name, or "". */
    static String insurerPhone(State state, String name) {
        for (JsonElement each : state.list("insurers")) {
            if (each.getAsJsonObject().get("name").getAsString().equals(name)) {
                return each.getAsJsonObject().get("phone").getAsString();
            }
        }
        return "";
    }

    private static JsonObject insurer(State state, int id) {
        for (JsonElement each : state.list("insurers")) {
            if (each.getAsJsonObject().get("id").getAsInt() == id) {
                return each.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "保险公司不存在");
    }

    private static JsonObject terms(State state) {
        return state.catalog.getAsJsonObject("group_insurance");
    }

    /** The appointed month as insure.appointment's "insure": its first and last day. */
    private static JsonObject appointment(State.Appointment appointment, String hotline) {
        YearMonth month = YearMonth.parse(appointment.time, DateTimeFormatter.ofPattern("yyyy-M"));
        return json("phone", hotline, "daoqi", appointment.time, "start_time", month.atDay(1) + " 00:00:00",
                "end_time", month.atEndOfMonth() + " 23:59:59");
    }

    /** A day the screens write unpadded (2015-3-7), as yyyy-MM-dd. */
    private static String day(String text, String error) {
        try {
            return LocalDate.parse(text, DAY).toString();
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.BAD_PARAM, error);
        }
    }

    /** An amount as the screens show it: 3200 or 12.5. */
    static String money(float amount) {
        return amount == (long) amount ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}
