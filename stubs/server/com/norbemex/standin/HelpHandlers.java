// Part of the stand-in for the app's API server (which can't be had): HelpHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.norbemex.standin.ApiServer.json;

/**
 * help.*: the older help page (CarCircleInfo): the catalogue's banner and mechanics, and the threads
 * posted to it (group.post), newest first.
 */
class HelpHandlers {

    /** The thread id of the service center's board (the app's ServiceThreadId). */
    static final int SERVICE_THREAD = 5;

    static void register(ApiServer server) {
        server.on("help.helpIndex", r -> {
            JsonObject help = r.state.catalog.getAsJsonObject("help");
            JsonArray banner = new JsonArray();
            banner.add(help.get("banner"));
            JsonArray mechanics = new JsonArray();
            for (JsonElement each : help.getAsJsonArray("mechanics")) {
                JsonObject mechanic = each.getAsJsonObject().deepCopy();
                mechanic.addProperty("num", 0);
                mechanics.add(mechanic);
            }
            int page = Math.max(1, r.num("page", 1));
            int size = Math.max(1, r.num("page_size", 20));
            JsonArray threads = new JsonArray();
            for (int i = r.state.threads.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                State.HelpThread thread = r.state.threads.get(i);
                JsonArray images = new JsonArray();
                for (int k = 1; k <= thread.images; k++) {
                    images.add("http://img.carservice.example/thread/" + thread.id + "_" + k + ".jpg");
                }
                threads.add(json("id", thread.id, "create_time", thread.createTime, "user_id", thread.userId,
                        "username", thread.username, "subject", thread.subject, "message", thread.message,
                        "thread_id", SERVICE_THREAD, "subthread_id", thread.subThreadId, "img_count", thread.images,
                        "img", images, "replies", 0, "hits", 0));
            }
            return json("banner", banner, "mechanic", mechanics, "thread", threads);
        });
    }
}
