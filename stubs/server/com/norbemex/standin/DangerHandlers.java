// Part of the stand-in for the app's API server (which can't be had): DangerHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * danger.*: the claims service of the older screens: the user's claim in progress step by step
 * (ClaimsMainResultInfo: "status" "0" with the ratings of finished claims under "raise", else the
 * steps under "process"), the service summary (ClaimsServiceResultInfo) and the catalogue's
 * insurers with their phones; with them appraise.dangerRaise, rating a finished claim (Result
 * "status" 1, or 2 when it is refused), which closes it.
 */
class DangerHandlers {

    static void register(ApiServer server) {
        server.on("danger.dangerPro", r -> {
            State.User user = r.userOrNull();
            JsonObject claims = r.state.catalog.getAsJsonObject("claims");
            JsonObject info = json("ins_phone", insurerPhone(r.state, user), "help_phone", claims.get("help_phone"),
                    "claim_agents", claims.get("claim_agents"));
            State.Claim claim = open(user);
            if (claim == null) {
                int page = Math.max(1, r.num("page", 1));
                int size = Math.max(1, r.num("page_size", 10));
                info.addProperty("status", "0");
                info.addProperty("num", String.valueOf(claims.get("sold").getAsInt() + r.state.claimRatings.size()));
                info.add("raise", ratings(r.state, (page - 1) * size, size));
                return info;
            }
            info.addProperty("status", "1");
            info.addProperty("id", String.valueOf(claim.id));
            info.add("process", json("update_time", claim.updateTime,
                    "takecar", claim.takecar, "takecar_time", claim.takecarTime,
                    "weighmar", claim.weighmar, "weighmar_time", claim.weighmarTime,
                    "repair", claim.repair, "repair_time", claim.repairTime,
                    "sendcar", claim.sendcar, "sendcar_time", claim.sendcarTime,
                    "claim", claim.claim, "claim_time", claim.claimTime,
                    "over_time", claim.done() ? String.valueOf(claim.overDays) : ""));
            return info;
        });
        server.on("danger.company", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement each : r.state.list("insurers")) {
                JsonObject insurer = each.getAsJsonObject();
                result.add(json("id", insurer.get("id"), "name", insurer.get("name"), "phone", insurer.get("phone")));
            }
            return json("result", result);
        });
        server.on("danger.claim", r -> {
            State.User user = r.userOrNull();
            JsonObject claims = r.state.catalog.getAsJsonObject("claims");
            return json("claim_total", String.valueOf(claims.get("sold").getAsInt() + r.state.claimRatings.size()),
                    "phone_num", insurerPhone(r.state, user), "is_claim", open(user) == null ? 0 : 1,
                    "claim_agents", claims.get("claim_agents"),
                    "comment_list", ratings(r.state, 0, r.state.claimRatings.size()));
        });
        server.on("appraise.dangerRaise", r -> {
            State.User user = r.user();
            State.Claim claim = open(user);
            if (claim == null || claim.id != r.num("id", 0) || !claim.done()) {
                throw new ApiError(ApiError.BAD_PARAM, "理赔尚未完成，暂不能评价");
            }
            if (r.str("message").trim().isEmpty()) {
                return json("status", 2);
            }
            State.ClaimRating rating = new State.ClaimRating();
            rating.claimId = claim.id;
            rating.mobile = user.mobile;
            rating.star = r.num("star", 1) > 0 ? 1 : -1;
            rating.message = r.str("message").trim();
            rating.attitude = r.num("item1", 0);
            rating.determine = r.num("item2", 0);
            rating.timeliness = r.num("item3", 0);
            r.state.claimRatings.add(rating);
            claim.rated = true;
            return json("status", 1);
        });
    }

    /** The user's claim not yet rated, or null. */
    private static State.Claim open(State.User user) {
        return user == null || user.claim == null || user.claim.rated ? null : user.claim;
    }

    /** The phone of the insurer of the user's group-buy policy, or "" without one. */
    private static String insurerPhone(State state, State.User user) {
        return user == null || user.insurance == null || user.insurance.status != 4
                ? "" : InsureHandlers.insurerPhone(state, user.insurance.company);
    }

    /** Ratings newest first as ClaimsMainDefaultInfo: message, star ("1" praise) and mobile. */
    private static JsonArray ratings(State state, int from, int count) {
        JsonArray list = new JsonArray();
        for (int i = state.claimRatings.size() - 1 - from; i >= 0 && list.size() < count; i--) {
            State.ClaimRating rating = state.claimRatings.get(i);
            list.add(json("message", rating.message, "star", String.valueOf(rating.star), "mobile", rating.mobile));
        }
        return list;
    }
}
