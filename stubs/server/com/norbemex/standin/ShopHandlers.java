// Part of the stand-in for the app's API server (which can't be had): ShopHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

import static com.norbemex.standin.ApiServer.json;

/**
 * shop.*: car wash: the catalogue's wash shops near a point (WashCarBean), a shop with the user's
 * tickets and the wash code its QR image shows (WashCarShopDetailBean), the wash's status and the
 * user's washes (WashCarRecordBean), ratings (WashCarShopEvaluateDetailBean), ticket offers
 * (WashCarBuyQRCodeBean) and buying them.
 */
class ShopHandlers {

    /** Shops farther than this from the point are not near it. */
    private static final double NEAR_METRES = 50000;

    static void register(ApiServer server) {
        server.on("shop.index", r -> {
            JsonObject wash = r.state.catalog.getAsJsonObject("wash");
            double lat = number(r, "lat");
            double lng = number(r, "lng");
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement each : wash.getAsJsonArray("shops")) {
                JsonObject shop = shop(r.state, each.getAsJsonObject(), lat, lng);
                if (shop.get("distance").getAsDouble() <= NEAR_METRES) {
                    near.add(shop);
                }
            }
            near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            JsonArray map = new JsonArray();
            for (JsonObject shop : near) {
                map.add(json("id", shop.get("id"), "shop_name", shop.get("shop_name"), "lat", shop.get("lat"),
                        "lng", shop.get("lng"), "is_busy", shop.get("is_busy"), "is_free", shop.get("is_free")));
            }
            State.User user = r.userOrNull();
            return json("list", near, "map", map, "shop_num", near.size(), "price", wash.get("price"),
                    "certificate", user == null ? 0 : user.certification(), "share_info", wash.get("share_info"));
        });
        server.on("shop.shopDetail", r -> {
            JsonObject wash = r.state.catalog.getAsJsonObject("wash");
            int shopId = r.num("id", 0);
            JsonObject shop = shop(r.state, r.state.washShop(shopId), number(r, "lat"), number(r, "lng"));
            shop.add("share_info", wash.get("share_info"));
            shop.add("ping", wash.get("tags"));
            State.User user = r.userOrNull();
            if (user != null) {
                List<State.WashTicket> tickets = r.state.validTickets(user);
                boolean certified = user.certification() == 1;
                boolean freeUsed = r.state.freeWashUsedToday(user);
                shop.addProperty("certificate", user.certification());
                shop.addProperty("is_certificated", certified ? 1 : 0);
                shop.addProperty("free_used", freeUsed ? 1 : 0);
                shop.addProperty("count", tickets.size());
                // the tickets that expire first, and when
                if (!tickets.isEmpty()) {
                    long first = tickets.get(0).expires;
                    int soon = 0;
                    for (State.WashTicket ticket : tickets) {
                        soon += ticket.expires - first < 86400 ? 1 : 0;
                    }
                    shop.addProperty("exp_count", soon);
                    shop.addProperty("exp_time", String.valueOf(first));
                }
                boolean freeToday = shop.get("is_free").getAsInt() == 1 && certified && !freeUsed;
                if (!tickets.isEmpty() || freeToday) {
                    State.Wash open = r.state.openWash(user, shopId);
                    shop.addProperty("order_id", open.id);
                    shop.addProperty("order_status", open.status);
                    shop.addProperty("qrcode", qrcode(server, r.state, open.code));
                }
            }
            return shop;
        });
        server.on("shop.getOrderStatus", r -> json("order_status", wash(r, r.num("id", 0)).status));
        server.on("shop.orderRecord", r -> {
            State.User user = r.user();
            List<JsonObject> result = new ArrayList<>();
            for (State.Wash wash : r.state.washes) {
                if (wash.user == user && wash.status == 1) {
                    result.add(0, json("id", wash.id, "shop_id", wash.shopId,
                            "shop_name", r.state.washShop(wash.shopId).get("shop_name"),
                            "desc", wash.free ? "今日免单洗车" : "使用洗车券1次", "time", String.valueOf(wash.time),
                            "is_evaluated", wash.star > 0 ? 1 : 0));
                }
            }
            return json("result", page(result, r));
        });
        server.on("shop.shopPing", r -> {
            State.Wash wash = wash(r, r.num("id", 0));
            int star = r.num("star", 0);
            if (wash.status != 1) {
                throw new ApiError(ApiError.BAD_PARAM, "洗车完成后才能评价");
            }
            if (wash.star > 0) {
                throw new ApiError(ApiError.BAD_PARAM, "您已评价过了");
            }
            if (star < 1 || star > 5) {
                throw new ApiError(ApiError.BAD_PARAM, "请为店铺打分");
            }
            wash.star = star;
            for (String tag : r.str("tag").split(",")) {
                if (!tag.trim().isEmpty()) {
                    wash.tags.add(Integer.parseInt(tag.trim()));
                }
            }
            wash.content = r.str("content");
            for (Entry<String, byte[]> file : r.files.entrySet()) {
                String name = "ping/" + wash.id + "_" + file.getKey() + ".jpg";
                r.state.images.put(name, file.getValue());
                wash.photos.add(name);
            }
            return json("id", wash.id);
        });
        server.on("shop.getShopPing", r -> {
            int shopId = r.num("id", 0);
            JsonObject shop = shop(r.state, r.state.washShop(shopId), 0, 0);
            shop.remove("distance");
            Map<String, Integer> tags = new LinkedHashMap<>();
            List<JsonObject> pings = new ArrayList<>();
            int served = 0;
            for (State.Wash wash : r.state.washes) {
                if (wash.shopId != shopId || wash.status != 1) {
                    continue;
                }
                served++;
                if (wash.star == 0) {
                    continue;
                }
                for (int tag : wash.tags) {
                    tags.merge(tagTitle(r.state, tag), 1, Integer::sum);
                }
                JsonArray imgs = new JsonArray();
                for (String photo : wash.photos) {
                    imgs.add(json("path", server.getUrl() + "/img/" + photo));
                }
                pings.add(0, json("username", wash.user.username, "avatar", wash.user.avatar,
                        "c_time", String.valueOf(wash.time), "star", wash.star, "content", wash.content, "imgs", imgs));
            }
            JsonArray tagCounts = new JsonArray();
            for (Entry<String, Integer> tag : tags.entrySet()) {
                tagCounts.add(json("tag", tag.getKey(), "count", tag.getValue()));
            }
            // the shop's place among the catalogue's shops by rating
            int rank = 1;
            float star = shop.get("star").getAsFloat();
            for (JsonElement other : r.state.catalog.getAsJsonObject("wash").getAsJsonArray("shops")) {
                rank += star(r.state, other.getAsJsonObject()) > star ? 1 : 0;
            }
            shop.addProperty("service_num", served);
            shop.addProperty("rank", rank);
            shop.add("tags", tagCounts);
            shop.add("ping", ApiServer.GSON.toJsonTree(page(pings, r)));
            return shop;
        });
        server.on("shop.buyTickets2", r -> {
            JsonObject wash = r.state.catalog.getAsJsonObject("wash");
            JsonArray items = new JsonArray();
            for (JsonElement each : wash.getAsJsonArray("tickets")) {
                JsonObject offer = each.getAsJsonObject();
                items.add(json("id", offer.get("id"), "price", offer.get("price"),
                        "sub_titile", offer.get("sub_titile"), "exp_info", offer.get("exp_info")));
            }
            return json("shop_num", wash.getAsJsonArray("shops").size(), "balance", r.user().balance,
                    "items", items, "postone_info", wash.get("postone_info"));
        });
        server.on("shop.submitTicket", r -> {
            State.User user = r.user();
            JsonObject offer = offer(r.state, r.num("id", 0));
            float price = offer.get("price").getAsFloat();
            String type = r.str("type");
            switch (type) {
                case "balance":
                    if (user.balance < price) {
                        throw new ApiError(ApiError.BAD_PARAM, "账户余额不足，请选择其他支付方式");
                    }
                    user.balance -= price;
                    r.state.addWashTickets(user, offer.get("count").getAsInt(), offer.get("days").getAsInt());
                    return json("result", 1);
                case "weixin": {
                    State.TicketOrder order = r.state.addTicketOrder(user, offer.get("id").getAsInt(), type);
                    // These pay fields are built here from the order id and fixed text, with no
                    // call to WeChat Pay, whose unified order gives the real prepay id and whose
                    // paysign is a signature over the other fields.
                    return json("result", json("appid", "YOUR_WECHAT_APP_ID", "partnerid", "PARTNER_ID",
                            "prepayid", "wx" + order.id, "package", "Sign=WXPay", "noncestr", "n" + order.id,
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "paysign", "sign" + order.id));
                }
                case "alipay": {
                    State.TicketOrder order = r.state.addTicketOrder(user, offer.get("id").getAsInt(), type);
                    return json("result", "out_trade_no=\"T" + order.id + "\"&subject=\"" + offer.get("sub_titile").getAsString()
                            + "\"&total_fee=\"" + price + "\"");
                }
                case "postone": {
                    State.TicketOrder order = r.state.addTicketOrder(user, offer.get("id").getAsInt(), type);
                    return json("result", json("order_no", "T" + order.id, "amount", price));
                }
                default:
                    throw new ApiError(ApiError.BAD_PARAM, "不支持的支付方式");
            }
        });
    }

    /** A catalogue shop as WashCarShopBean: with its distance in metres from the point and its rating. */
    private static JsonObject shop(State state, JsonObject shop, double lat, double lng) {
        JsonObject bean = shop.deepCopy();
        bean.remove("city_id");
        bean.addProperty("distance", Math.round(distance(lat, lng, shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble())));
        bean.addProperty("star", star(state, shop));
        return bean;
    }

    /** The mean of the shop's ratings, to half a star; the catalogue's star before any. */
    private static float star(State state, JsonObject shop) {
        int sum = 0;
        int count = 0;
        for (State.Wash wash : state.washes) {
            if (wash.shopId == shop.get("id").getAsInt() && wash.star > 0) {
                sum += wash.star;
                count++;
            }
        }
        return count == 0 ? shop.get("star").getAsFloat() : Math.round(2f * sum / count) / 2f;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A wash of the logged-in caller. */
    private static State.Wash wash(Request r, int id) {
        State.User user = r.user();
        for (State.Wash wash : r.state.washes) {
            if (wash.id == id && wash.user == user) {
                return wash;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "洗车订单不存在");
    }

    private static JsonObject offer(State state, int id) {
        for (JsonElement offer : state.catalog.getAsJsonObject("wash").getAsJsonArray("tickets")) {
            if (offer.getAsJsonObject().get("id").getAsInt() == id) {
                return offer.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "洗车券不存在");
    }

    private static String tagTitle(State state, int id) {
        for (JsonElement star : state.catalog.getAsJsonObject("wash").getAsJsonArray("tags")) {
            for (JsonElement tag : star.getAsJsonObject().getAsJsonArray("tag")) {
                if (tag.getAsJsonObject().get("id").getAsInt() == id) {
                    return tag.getAsJsonObject().get("title").getAsString();
                }
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "评价标签不存在: " + id);
    }

    private static <T> List<T> page(List<T> all, Request r) {
        int page = Math.max(1, r.num("page", 1));
        int size = Math.max(1, r.num("page_size", 20));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static double number(Request r, String name) {
        JsonElement value = r.params.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /** The URL of the wash code's QR image (a PNG kept in the state's images). */
    private static String qrcode(ApiServer server, State state, String code) {
        String name = "qrcode/" + code + ".png";
        if (!state.images.containsKey(name)) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                state.images.put(name, png.toByteArray());
            } catch (WriterException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server.getUrl() + "/img/" + name;
    }
}
