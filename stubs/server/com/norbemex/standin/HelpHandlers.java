// Part of the stand-in for the app's API server (which can't be had): HelpHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.norbemex.standin.ApiServer.json;

/**
 * help.*: the older help page (CarCircleInfo): the catalogue's banner and mechanics, and the threads
 * posted to its board (group.post), newest first.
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
            List<State.Post> posts = new ArrayList<>();
            for (int i = r.state.posts.size() - 1; i >= 0; i--) {
                if (r.state.posts.get(i).threadId == SERVICE_THREAD) {
                    posts.add(r.state.posts.get(i));
                }
            }
            JsonArray threads = new JsonArray();
            for (State.Post post : posts.subList(Math.min(posts.size(), (page - 1) * size), Math.min(posts.size(), page * size))) {
                threads.add(json("id", post.id, "create_time", post.createTime, "user_id", post.userId,
                        "username", post.username, "subject", post.subject, "message", post.message,
                        "thread_id", SERVICE_THREAD, "subthread_id", post.subThreadId, "img_count", post.images.size(),
                        "img", post.images, "replies", post.comments.size(), "hits", post.hits));
            }
            return json("banner", banner, "mechanic", mechanics, "thread", threads);
        });
    }
}
