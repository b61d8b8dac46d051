// Part of the stand-in for the app's API server (which can't be had): ContactHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import static com.norbemex.standin.ApiServer.json;

/**
 * contact.*: the user's addresses (AddressBean list under "result", the default first), adding or
 * editing one (answers its "id"), choosing the default, deleting.
 */
class ContactHandlers {

    static void register(ApiServer server) {
        server.on("contact.getlist", r -> {
            State.User user = r.user();
            JsonArray result = new JsonArray();
            for (State.Address address : user.addresses) {
                if (address.type == 1) {
                    result.add(ApiServer.GSON.toJsonTree(address));
                }
            }
            for (State.Address address : user.addresses) {
                if (address.type != 1) {
                    result.add(ApiServer.GSON.toJsonTree(address));
                }
            }
            return json("result", result);
        });
        server.on("contact.contactEdit", r -> {
            State.User user = r.user();
            String realname = r.str("realname").trim();
            String mobile = r.str("mobile").trim();
            String text = r.str("address").trim();
            if (realname.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入联系人姓名");
            }
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError(ApiError.BAD_PARAM, "手机号码格式不正确");
            }
            if (text.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入详细地址");
            }
            State.Address address;
            if (r.num("id", 0) > 0) {
                address = address(r, user);
            } else {
                address = new State.Address();
                address.id = r.state.newId();
                user.addresses.add(address);
            }
            address.realname = realname;
            address.mobile = mobile;
            address.address = text;
            address.lat = decimal(r, "lat");
            address.lng = decimal(r, "lng");
            setType(user, address, r.num("type", 0));
            return json("id", address.id);
        });
        server.on("contact.setDefault", r -> {
            State.User user = r.user();
            State.Address address = address(r, user);
            setType(user, address, 1);
            return json("id", address.id);
        });
        server.on("contact.delContact", r -> {
            State.User user = r.user();
            State.Address address = address(r, user);
            user.addresses.remove(address);
            return json("id", address.id);
        });
    }

    /** The caller's address named by "id". */
    private static State.Address address(Request r, State.User user) {
        for (State.Address address : user.addresses) {
            if (address.id == r.num("id", 0)) {
                return address;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "地址不存在");
    }

    /** Type 1 makes the address the only default. */
    private static void setType(State.User user, State.Address address, int type) {
        if (type == 1) {
            for (State.Address other : user.addresses) {
                other.type = 0;
            }
        }
        address.type = type;
    }

    private static double decimal(Request r, String name) {
        JsonElement value = r.params.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }
}
