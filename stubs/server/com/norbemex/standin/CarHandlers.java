// Part of the stand-in for the app's API server (which can't be had): CarHandlers.
package com.norbemex.standin;

import static com.norbemex.standin.ApiServer.json;

/**
 * car.*: the user page summary (MineBean, and the unread messages beside errCode and info).
 */
class CarHandlers {

    static void register(ApiServer server) {
        server.on("car.mineIndex", r -> {
            State.User user = r.user();
            int newCoupons = 0;
            for (State.Coupon coupon : user.coupons) {
                if (!coupon.seen) {
                    newCoupons++;
                }
            }
            int newMessages = 0;
            for (State.Message message : user.messages) {
                if (message.status == 0) {
                    newMessages++;
                }
            }
            // MainMyFragment reads the unread messages beside errCode and info too
            r.putTop("message", newMessages);
            return json("id", user.id, "username", user.username, "avatar", user.avatar,
                    "message", newMessages,
                    "balance", user.balance, "coupons", r.state.validCoupons(user),
                    "new_coupon", newCoupons, "new_reply", user.unreadReplies(),
                    "certificate", user.certification(), "vipp", r.state.vipLevel(user),
                    "version", r.state.catalog.get("version"));
        });
    }
}
