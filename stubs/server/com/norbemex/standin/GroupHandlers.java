// Part of the stand-in for the app's API server (which can't be had): GroupHandlers.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.norbemex.standin.ApiServer.json;

/**
 * group.*: the car circle of the older screens, and posts with photos to the older help page: a thread's posts newest first under the circle's
 * header and its top posts (CarCircleBean), one post with a page of its replies (CarcircleDetailBean:
 * "post", "comments"), and replying to it ("id" of the reply). With them help.* other than
 * help.helpIndex: a question to a catalogue mechanic is a post of thread 6, listed among the user's
 * questions (QuestionBean under "result") and shown with the mechanic's answer ("mechanic").
 */
class GroupHandlers {

    /** The thread of the questions to mechanics. */
    static final int QUESTIONS = 6;

    static void register(ApiServer server) {
        // a post with photos (files attachment_1..n) to the older help page; answers its "id"
        server.on("group.post", r -> {
            State.User user = r.user();
            if (r.str("content").trim().length() < 4) {
                throw new ApiError(ApiError.BAD_PARAM, "正文至少4个字符");
            }
            State.Post post = r.state.addPost(user, HelpHandlers.SERVICE_THREAD,
                    r.str("subject").isEmpty() ? r.str("content") : r.str("subject"), r.str("content"));
            post.subThreadId = r.num("sub_thread_id", 0);
            for (byte[] image : r.files.values()) {
                String name = "post-" + post.id + "-" + (post.images.size() + 1) + ".jpg";
                r.state.images.put(name, image);
                post.images.add(server.getUrl() + "/img/" + name);
            }
            return json("id", post.id);
        });
        server.on("group.getList", r -> {
            int thread = r.num("thread_id", 0);
            JsonArray top = new JsonArray();
            List<State.Post> posts = new ArrayList<>();
            for (int i = r.state.posts.size() - 1; i >= 0; i--) {
                State.Post post = r.state.posts.get(i);
                if (post.threadId == thread) {
                    posts.add(post);
                    if (post.top) {
                        top.add(post(post));
                    }
                }
            }
            JsonObject header = json("thread", r.state.catalog.get("car_circle"), "sub_threads", new JsonArray(),
                    "top_post", top);
            return json("header", header, "thread", page(r, posts, 10, GroupHandlers::post));
        });
        server.on("group.getcomments", r -> detail(r, r.state.post(r.num("id", 0)), false));
        server.on("group.reply", r -> {
            State.User user = r.user();
            State.Post post = r.state.post(r.num("id", 0));
            if (r.str("content").trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "评论不能为空");
            }
            State.Comment comment = r.state.comment(user, r.str("title"), r.str("content").trim());
            post.comments.add(comment);
            return json("id", comment.id);
        });
        server.on("help.mechanicPost", r -> {
            State.User user = r.user();
            String content = r.str("content").trim();
            if (content.length() < 15) {
                throw new ApiError(ApiError.BAD_PARAM, "最少15字哟~");
            }
            int mechanicId = r.state.mechanic(r.num("mechanic_id", 0)).get("mec_id").getAsInt();
            State.Car car = r.num("auto_id", 0) > 0 ? r.car(r.num("auto_id", 0)) : null;
            State.Post post = r.state.addPost(user, QUESTIONS, content, content);
            post.mechanicId = mechanicId;
            if (car != null) {
                post.autoId = car.id;
                post.autoName = car.brand + car.type;
            }
            return json("id", post.id);
        });
        server.on("help.mineQuestion", r -> {
            State.User user = r.user();
            List<State.Post> mine = new ArrayList<>();
            for (int i = r.state.posts.size() - 1; i >= 0; i--) {
                if (r.state.posts.get(i).userId == user.id) {
                    mine.add(r.state.posts.get(i));
                }
            }
            return json("result", page(r, mine, 20, post -> json("id", post.id, "create_time", post.createTime,
                    "answer", post.answer != null ? 1 : 0, "thread_id", post.threadId, "auto_name", post.autoName,
                    "subject", post.subject)));
        });
        server.on("help.getMComments", r -> detail(r, r.state.post(r.num("id", 0)), true));
    }

    /** A post and a page of its replies, oldest first; with its mechanic's answer for a question. */
    private static JsonObject detail(Request r, State.Post post, boolean withMechanic) {
        int page = Math.max(1, r.num("page", 1));
        if (page == 1) {
            post.hits++;
        }
        JsonObject postJson = post(post);
        postJson.addProperty("page", page);
        JsonObject info = json("post", postJson, "comments", page(r, post.comments, 20, GroupHandlers::comment));
        if (withMechanic && post.mechanicId > 0) {
            JsonObject mechanic = r.state.mechanic(post.mechanicId);
            int answered = 0;
            for (State.Post each : r.state.posts) {
                if (each.mechanicId == post.mechanicId && each.answer != null) {
                    answered++;
                }
            }
            JsonObject bean = json("id", post.mechanicId, "name", mechanic.get("mec_name"),
                    "avatars", mechanic.get("mec_avatar"), "num", answered);
            if (post.answer != null) {
                bean.add("comment", comment(post.answer));
            }
            info.add("mechanic", bean);
        }
        return info;
    }

    /** A post as CarCircleSubThreadDetailInfo reads it. */
    private static JsonObject post(State.Post post) {
        return json("id", post.id, "create_time", post.createTime, "user_id", post.userId, "username", post.username,
                "avatar", post.avatar, "subject", post.subject, "title", post.subject, "message", post.message,
                "thread_id", post.threadId, "img", post.images, "img_count", post.images.size(),
                "replies", post.comments.size(), "hits", post.hits, "istop", post.top ? 1 : 0,
                "mechanic_id", post.mechanicId, "auto", post.autoName);
    }

    /** A reply as CarcircleCommentBean reads it. */
    private static JsonObject comment(State.Comment comment) {
        return json("avatar", comment.avatar, "createtime", comment.createTime, "message", comment.message,
                "title", comment.title, "username", comment.username, "userid", comment.userId);
    }

    /** The request's page (page, page_size) of the list. */
    private static <T> JsonArray page(Request r, List<T> list, int defaultSize,
                                      java.util.function.Function<T, JsonObject> toJson) {
        int page = Math.max(1, r.num("page", 1));
        int size = Math.max(1, r.num("page_size", defaultSize));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && result.size() < size; i++) {
            result.add(toJson.apply(list.get(i)));
        }
        return result;
    }
}
