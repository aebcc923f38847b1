// Stand-in for the app's back-end servers (not to be had here): the user's messages.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MessageApi {
    static void register(Router r, Store s) {
        r.add("GET", "/api/v1/message/users/{id}/not/read/count", c -> {
            long actor = s.actor(c.me());
            int unread = 0;
            for (JsonObject m : s.messages) if (Store.num(m, "toUserId") == actor && Store.num(m, "status") != 1) unread++;
            JsonObject out = new JsonObject();
            out.addProperty("count", unread);
            return out;
        });
        // messages created after createTime, newest first, with the sender and whether I follow them
        r.add("GET", "/api/v1/message/users/{id}/list", c -> {
            long actor = s.actor(c.me()), since = c.qLong("createTime", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : s.messages) if (Store.num(m, "toUserId") == actor && Store.num(m, "createTime") > since) found.add(m);
            found.sort(Store.newestFirst("createTime"));
            JsonArray list = new JsonArray();
            for (JsonObject m : found) {
                JsonObject out = m.deepCopy();
                JsonObject from = s.findUser(Store.str(m, "fromUserId"));
                if (from != null) {
                    out.addProperty("fromUserName", Store.str(from, "userName"));
                    out.addProperty("fromUserHeadUrl", Store.str(from, "headUrl"));
                }
                out.addProperty("focus", s.follows(actor, Store.num(m, "fromUserId")));
                list.add(out);
            }
            return list;
        });
        r.add("PATCH", "/api/v1/message/users/{id}/read", c -> {
            long actor = s.actor(c.me());
            Set<String> ids = new HashSet<>();
            JsonElement given = c.json().get("messageIdList");
            if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) ids.add(e.getAsString());
            for (JsonObject m : s.messages) {
                if (Store.num(m, "toUserId") == actor && ids.contains(Store.str(m, "messageId"))) {
                    m.addProperty("status", 1);
                    m.addProperty("updateTime", s.now());
                }
            }
            return "";
        });
    }

    /** A praise tells the author of the post (eventType 0) or of the comment (1). */
    static void praised(Store s, long from, String ascriptionId) {
        for (JsonObject p : s.posts) if (Store.str(p, "releaseId").equals(ascriptionId)) s.message(Store.num(p, "userId"), from, 0, 1, ascriptionId, "赞了你的动态", "");
        for (JsonObject k : s.comments) {
            if (Store.str(k, "commentId").equals(ascriptionId)) s.message(Store.num(k, "userId"), from, 1, 1, Store.str(k, "ascriptionId"), "赞了你的评论", words(k));
        }
    }

    /** A comment tells the post's author, a reply the one replied to (eventType 3), with its words and standard reply. */
    static void commented(Store s, JsonObject comment) {
        long to = 0;
        String about = Store.str(comment, "ascriptionId");
        for (JsonObject p : s.posts) if (Store.str(p, "releaseId").equals(about)) to = comment.has("toUserId") ? Store.num(comment, "toUserId") : Store.num(p, "userId");
        if (to == 0) return;
        JsonObject m = s.message(to, Store.num(comment, "userId"), 3, 1, about, comment.has("parentId") ? "回复了你的评论" : "评论了你的动态", words(comment));
        String standard = comment.get("content").isJsonObject() ? Store.str(comment.getAsJsonObject("content"), "standardId") : "";
        if (m != null && !standard.isEmpty()) m.addProperty("standardId", Long.parseLong(standard));
    }

    private static String words(JsonObject comment) {
        JsonElement content = comment.get("content");
        return content != null && content.isJsonObject() ? Store.str(content.getAsJsonObject(), "words") : "";
    }
}
