// Part of the stand-in for the app's API server (which can't be had): AutoHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

import static com.norbemex.standin.ApiServer.json;

/**
 * auto.*: the catalogue's brands by index letter, series of a brand and models of a series (KeyValue
 * lists under "result"), adding or editing a car of a catalogue model, and adding a car of the user's
 * own type; the older car screen's saving of a car (auto.newSetAuto, and the shorter auto.setAuto and
 * mine.addAuto: "status" 1 with "msg").
 */
class AutoHandlers {

    static void register(ApiServer server) {
        server.on("auto.getBrand", r -> {
            Map<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonElement each : r.state.list("brands")) {
                JsonObject brand = each.getAsJsonObject();
                byLetter.computeIfAbsent(brand.get("letter").getAsString(), k -> new JsonArray())
                        .add(json("key", brand.get("id"), "value", brand.get("name")));
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<String, JsonArray> group : byLetter.entrySet()) {
                result.add(json("key", group.getKey(), "value", group.getValue()));
            }
            return json("result", result);
        });
        server.on("auto.carType", r -> json("result", keyValues(
                find(r.state.list("brands"), r.num("brand_id", 0), "品牌").getAsJsonArray("series"))));
        server.on("auto.carStyle", r -> {
            for (JsonElement brand : r.state.list("brands")) {
                for (JsonElement series : brand.getAsJsonObject().getAsJsonArray("series")) {
                    if (series.getAsJsonObject().get("id").getAsInt() == r.num("type_id", 0)) {
                        return json("result", keyValues(series.getAsJsonObject().getAsJsonArray("models")));
                    }
                }
            }
            throw new ApiError(ApiError.BAD_PARAM, "车系不存在");
        });
        // AddEditCarActivity and MyCarsActivity (AutoAPI.addOrEditCar): id 0 adds a car
        server.on("auto.newAddAuto", r -> {
            State.User user = r.user();
            String plate = r.str("plate_numbers");
            if (plate.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入车牌号码");
            }
            int id = r.num("id", 0);
            // a car of the user's own type (no catalogue model) keeps its type when edited
            if (id <= 0 || r.num("auto_id", 0) > 0) {
                JsonObject brand = find(r.state.list("brands"), r.num("ccid_s0", 0), "品牌");
                JsonObject series = find(brand.getAsJsonArray("series"), r.num("ccid_s2", 0), "车系");
                JsonObject model = find(series.getAsJsonArray("models"), r.num("auto_id", 0), "车款");
                State.Car car = id > 0 ? r.car(id) : r.state.newCar(user);
                car.brand = brand.get("name").getAsString();
                car.brand_id = brand.get("id").getAsInt();
                car.type = series.get("name").getAsString();
                car.type_id = series.get("id").getAsInt();
                car.carStyleId = model.get("id").getAsInt();
                car.carStyleName = model.get("name").getAsString();
                car.auto_name = car.carStyleName;
                if (id <= 0) {
                    car.cert_status = 2;
                    id = car.id;
                }
            }
            State.Car car = r.car(id);
            car.plate_numbers = plate;
            car.mileage = r.num("mileage", 0);
            car.day = r.num("day", 0);
            car.vin = r.str("chejiahao");
            car.buy_date = r.str("buy_date");
            car.register_date = car.buy_date;
            car.insure_time = r.str("insure");
            if (r.num("default", 0) == 1) {
                for (State.Car other : user.cars) {
                    other.isdefault = other == car ? 1 : 0;
                }
            }
            takePermit(r, car);
            return json("id", car.id);
        });
        // AddOtherCarTypeActivity: a car of the user's own brand, series and displacement
        server.on("auto.addnewauto", r -> {
            State.User user = r.user();
            State.Car car = r.state.newCar(user);
            car.brand = r.str("brand_name");
            car.type = r.str("type_name");
            car.carStyleName = r.str("pailiang");
            car.auto_name = car.carStyleName;
            car.plate_numbers = r.str("plate_numbers");
            car.vin = r.str("vin");
            car.mileage = r.num("mileage", 0);
            car.cert_status = 2;
            return json("auto_id", car.id);
        });
        // AddCarActivity: id (the user's car, empty for a new one), ccid_s0 brand, ccid_s2 series,
        // auto_id model (an edit may leave them empty), plate_numbers, mileage
        ApiServer.Handler setAuto = r -> {
            State.User user = r.user();
            String plate = r.str("plate_numbers");
            if (plate.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入车牌号码");
            }
            int id = r.num("id", 0);
            for (State.Car other : user.cars) {
                if (other.id != id && plate.equalsIgnoreCase(other.plate_numbers)) {
                    throw new ApiError(ApiError.BAD_PARAM, "您已经添加过车牌号为：" + plate + "的车辆了~");
                }
            }
            if (id <= 0 && r.num("auto_id", 0) <= 0) {
                throw new ApiError(ApiError.BAD_PARAM, "请选择车辆类型");
            }
            State.Car car = id > 0 ? r.car(id) : null;
            if (r.num("auto_id", 0) > 0) {
                JsonObject brand = find(r.state.list("brands"), r.num("ccid_s0", 0), "品牌");
                JsonObject series = find(brand.getAsJsonArray("series"), r.num("ccid_s2", 0), "车系");
                JsonObject model = find(series.getAsJsonArray("models"), r.num("auto_id", 0), "车款");
                if (car == null) {
                    car = r.state.newCar(user);
                    car.cert_status = 2;
                }
                car.brand = brand.get("name").getAsString();
                car.brand_id = brand.get("id").getAsInt();
                car.type = series.get("name").getAsString();
                car.type_id = series.get("id").getAsInt();
                car.carStyleId = model.get("id").getAsInt();
                car.carStyleName = model.get("name").getAsString();
                car.auto_name = car.carStyleName;
            }
            car.plate_numbers = plate.toUpperCase();
            if (!r.str("mileage").isEmpty()) {
                car.mileage = r.num("mileage", 0);
            }
            return json("status", 1, "msg", "保存成功", "id", car.id);
        };
        server.on("auto.newSetAuto", setAuto);
        server.on("auto.setAuto", setAuto);
        server.on("mine.addAuto", setAuto);
    }

    /** Keeps the request's driving-permit photo ("image") for the car, which goes under review. */
    static boolean takePermit(Request r, State.Car car) {
        byte[] photo = r.files.get("image");
        if (photo == null || photo.length == 0) {
            return false;
        }
        car.permit = photo;
        car.license = "http://img.carservice.example/license/" + car.id + ".jpg";
        car.cert_status = 0;
        return true;
    }

    private static JsonObject find(JsonArray list, int id, String what) {
        for (JsonElement each : list) {
            if (each.getAsJsonObject().get("id").getAsInt() == id) {
                return each.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, what + "不存在，请选择车辆型号");
    }

    private static JsonArray keyValues(JsonArray list) {
        JsonArray result = new JsonArray();
        for (JsonElement each : list) {
            result.add(json("id", each.getAsJsonObject().get("id"), "value", each.getAsJsonObject().get("name")));
        }
        return result;
    }
}
