// Part of the stand-in for the app's API server (which can't be had): AppraiseHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;

import java.time.LocalDateTime;

import static com.norbemex.standin.ApiServer.json;

/**
 * appraise.*: evaluations of catalogue plans (MaintenanceEvaluateResultInfo) made from a used pocket
 * item, and the reply to a home visit with its photos (files attachment_1..n).
 */
class AppraiseHandlers {

    static void register(ApiServer server) {
        server.on("appraise.tenanceRLsit", r -> {
            int planId = r.num("item_id", 0);
            r.state.plan(planId);
            int zan = 0;
            int cai = 0;
            for (State.Evaluation evaluation : r.state.evaluations) {
                if (evaluation.planId == planId) {
                    if (evaluation.star > 0) {
                        zan++;
                    } else {
                        cai++;
                    }
                }
            }
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 10));
            JsonArray list = new JsonArray();
            int skip = (page - 1) * size;
            // newest first
            for (int i = r.state.evaluations.size() - 1; i >= 0 && list.size() < size; i--) {
                State.Evaluation evaluation = r.state.evaluations.get(i);
                if (evaluation.planId == planId && skip-- <= 0) {
                    list.add(json("message", evaluation.message, "time", evaluation.time, "star", evaluation.star,
                            "mobile", evaluation.mobile));
                }
            }
            return json("caiding", json("zan", zan, "cai", cai), "list", list);
        });
        // order_id names the pocket item that was used
        server.on("appraise.tenanceRaise", r -> {
            State.User user = r.user();
            State.PocketItem item = null;
            for (State.PocketItem each : user.pocket) {
                if (String.valueOf(each.id).equals(r.str("order_id"))) {
                    item = each;
                }
            }
            if (item == null || item.status != 3) {
                throw new ApiError(ApiError.BAD_PARAM, "该项目不能评价");
            }
            if (r.str("message").trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请填写评价内容");
            }
            State.Evaluation evaluation = new State.Evaluation();
            evaluation.planId = item.planId;
            // the phone shown with its middle hidden
            evaluation.mobile = user.mobile.substring(0, 3) + "****" + user.mobile.substring(user.mobile.length() - 4);
            evaluation.star = r.num("star", 1) > 0 ? 1 : -1;
            evaluation.message = r.str("message");
            evaluation.time = LocalDateTime.now().toString().substring(0, 16).replace('T', ' ');
            r.state.evaluations.add(evaluation);
            item.status = 5;
            return json("status", 1);
        });
        server.on("appraise.maintainRaise", r -> {
            State.Order order = MaintenanceHandlers.order(r.user(), r.str("order_id"));
            int star = r.num("star", 0);
            if (star < 1 || star > 5) {
                throw new ApiError(ApiError.BAD_PARAM, "请对技师服务星级进行评价");
            }
            order.star = star;
            order.comment = r.str("message");
            order.photos = r.files.size();
            return json("id", order.id);
        });
    }
}
