// Part of the stand-in for the app's API server (which can't be had): ShareHandlers.
package com.norbemex.standin;

import static com.norbemex.standin.ApiServer.json;

/**
 * share.*: a share reported once it went out (the old HomeActivity reads info's "status" and shows
 * the top-level "quest"), and a hotline call reported before it is dialled (the old ClaimsActivity
 * and GetinsureanceAdapter read nothing back).
 */
class ShareHandlers {

    static void register(ApiServer server) {
        server.on("share.shareIns", r -> {
            State.User user = r.userOrNull();
            if (user == null) {
                return json("status", false);
            }
            user.shares++;
            r.putTop("quest", "分享成功，已分享" + user.shares + "次");
            return json("status", true, "count", user.shares);
        });
        server.on("share.callRecord", r -> {
            String phone = r.str("phone");
            if (phone.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "缺少电话号码");
            }
            r.state.callRecords.add(r.str("type") + ":" + phone);
            return json("count", r.state.callRecords.size());
        });
    }
}
