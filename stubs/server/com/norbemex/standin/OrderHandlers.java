// Part of the stand-in for the app's API server (which can't be had): OrderHandlers.
package com.norbemex.standin;

import java.time.LocalDate;

import static com.norbemex.standin.ApiServer.json;

/**
 * order.*: using a pocket item: it gets its change code (shown to the shop) and waits for an
 * evaluation.
 */
class OrderHandlers {

    static void register(ApiServer server) {
        server.on("order.getChangeCode", r -> {
            State.User user = r.user();
            State.PocketItem item = null;
            for (State.PocketItem each : user.pocket) {
                if (each.id == r.num("orderid", 0)) {
                    item = each;
                }
            }
            if (item == null) {
                throw new ApiError(ApiError.BAD_PARAM, "项目不存在");
            }
            if (item.status == 2 && item.use_end_time.compareTo(LocalDate.now().toString()) < 0) {
                throw new ApiError(ApiError.BAD_PARAM, "该项目已过期");
            }
            if (item.status == 2) {
                item.code = String.valueOf(10000000 + Math.floorMod(item.id * 7919L + System.nanoTime(), 90000000L));
                item.status = 3;
            }
            return json("id", item.id, "title", r.state.plan(item.planId).get("title"), "code", item.code,
                    "use_end_time", item.use_end_time, "status", item.status);
        });
    }
}
