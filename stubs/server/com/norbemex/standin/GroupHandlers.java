// Part of the stand-in for the app's API server (which can't be had): GroupHandlers.
package com.norbemex.standin;

import static com.norbemex.standin.ApiServer.json;

/**
 * group.*: a post with photos (files attachment_1..n) to the older help page; answers its "id".
 */
class GroupHandlers {

    static void register(ApiServer server) {
        server.on("group.post", r -> {
            State.User user = r.user();
            if (r.str("content").trim().length() < 4) {
                throw new ApiError(ApiError.BAD_PARAM, "正文至少4个字符");
            }
            State.HelpThread thread = new State.HelpThread();
            thread.id = r.state.newId();
            thread.userId = user.id;
            thread.username = user.username;
            thread.subject = r.str("subject").isEmpty() ? r.str("content") : r.str("subject");
            thread.message = r.str("content");
            thread.subThreadId = r.num("sub_thread_id", 0);
            thread.images = r.files.size();
            thread.createTime = System.currentTimeMillis() / 1000;
            r.state.threads.add(thread);
            return json("id", thread.id);
        });
    }
}
