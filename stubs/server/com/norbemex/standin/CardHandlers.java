// Part of the stand-in for the app's API server (which can't be had): CardHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.norbemex.standin.ApiServer.json;

/**
 * card.*: the recharge levels (PrivilegeRechargeLevelBean list under "result"; for the older PP card
 * screens MinePPCardInfo items and one level's amount with the user's phone and balance) and the recharge
 * order, answered as the pay service takes it under "result": Alipay's order text, or WeChat's pay
 * request (WeixinPayHelper). The order stays unpaid until the pay service tells of its payment.
 */
class CardHandlers {

    static void register(ApiServer server) {
        server.on("card.vipp", r -> json("result", r.state.catalog.getAsJsonObject("vip").get("levels")));
        // the older PP card list (MinePPCardInfo) and one card's order page: the same recharge levels
        server.on("card.index", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement each : r.state.catalog.getAsJsonObject("vip").getAsJsonArray("levels")) {
                JsonObject level = each.getAsJsonObject();
                List<String> description = new ArrayList<>();
                for (JsonElement line : level.getAsJsonArray("description")) {
                    description.add(line.getAsString());
                }
                result.add(json("id", level.get("id"), "title", "VIP" + level.get("level").getAsInt() + "特权",
                        "sub_title", String.join("，", description), "description", String.join("\n", description),
                        "count", level.get("count"), "status", 1));
            }
            return json("result", result);
        });
        server.on("card.levelinfo", r -> {
            State.User user = r.user();
            JsonObject level = r.state.vipLevelById(r.num("id", 0));
            return json("count", level.get("count"), "mobile", user.mobile, "balance", MaintenanceHandlers.money(user.balance));
        });
        server.on("card.rechange", r -> {
            State.User user = r.user();
            // the older PP card screen sends no type and pays with Alipay
            String type = r.str("type").isEmpty() ? "alipay" : r.str("type");
            if (!type.equals("alipay") && !type.equals("weixin")) {
                throw new ApiError(ApiError.BAD_PARAM, "不支持的支付方式");
            }
            State.Recharge order = r.state.addRecharge(user, r.num("id", 0), type, r.str("inviter"));
            if (type.equals("weixin")) {
                return json("result", json("prepayid", order.out_trade_no, "package", "Sign=WXPay",
                        "noncestr", UUID.randomUUID().toString().replace("-", ""),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            String amount = String.format("%.2f", order.amount);
            return json("result", "out_trade_no=\"" + order.out_trade_no + "\"&subject=\"充值" + amount
                    + "元\"&total_fee=\"" + amount + "\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"");
        });
    }
}
