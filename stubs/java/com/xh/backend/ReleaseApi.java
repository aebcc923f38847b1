// Stand-in for the app's back-end servers (not to be had here): a student's posts for the person page, post status, collect, like (posts, notices, comments), delete.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ReleaseApi {
    static void register(Router r, Store s) {
        r.add("GET", "/api/v1/release/users/{id}/recent", c -> {
            long actor = s.actor(c.me());
            long studentId = c.qLong("studentId", actor), since = c.qLong("updateTime", 0);
            s.user(studentId);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.posts) {
                if (Store.num(p, "userId") == studentId && Store.num(p, "updateTime") > since
                        && (studentId == actor || s.isPublic(p))) found.add(p);
            }
            found.sort(Store.newestFirst("updateTime"));
            JsonArray list = new JsonArray();
            for (JsonObject p : found) list.add(s.postView(p, actor));
            JsonObject out = new JsonObject();
            out.add("studentReleaseDtoList", list);
            return out;
        });
        r.add("GET", "/api/v1/release/{rid}/status", c -> {
            JsonObject p = post(s, c.var("rid")), out = new JsonObject();
            out.addProperty("status", Store.num(p, "status"));
            out.addProperty("privateRelease", Store.num(p, "privateRelease"));
            return out;
        });
        r.add("PUT", "/api/v1/release/{rid}/users/{id}/favorite", c -> {
            String key = s.actor(c.me()) + ":" + Store.str(post(s, c.var("rid")), "releaseId");
            if (Store.flag(c.json(), "releaseFavorite")) s.favorites.putIfAbsent(key, s.now());
            else s.favorites.remove(key);
            return "";
        });
        r.add("POST", "/api/v1/praise/users/{id}/update", c -> {
            JsonObject req = c.json();
            long actor = s.actor(c.me());
            String id = Store.str(req, "ascriptionId"), key = actor + ":" + id;
            if (id.isEmpty()) throw ApiError.bad("参数错误: ascriptionId");
            // ascriptionType 1 likes a comment; 0 a post or a notice
            if (Store.num(req, "ascriptionType") == 1) {
                if (Store.num(CommentApi.comment(s, id), "status") != 0) throw ApiError.notFound("评论" + id);
            } else if (!CommentApi.target(s, id).has("bulletinId")) PostApi.readable(s, id, actor);
            if (Store.num(req, "type") == 1 && !s.praises.contains(key)) MessageApi.praised(s, actor, id);
            if (Store.num(req, "type") == 1) s.praises.add(key);
            else s.praises.remove(key);
            return "";
        });
        r.add("DELETE", "/api/v2/release/users/{id}/releaseIds/{rid}", c -> {
            JsonObject p = post(s, c.var("rid"));
            if (Store.num(p, "userId") != s.actor(c.me()) && !Store.flag(s.user(c.me()), "operate")) throw ApiError.bad("只能删除自己的学友圈");
            p.addProperty("status", 1);
            p.addProperty("updateTime", s.now());
            return "";
        });
    }

    static JsonObject post(Store s, String releaseId) {
        for (JsonObject p : s.posts) if (Store.str(p, "releaseId").equals(releaseId)) return p;
        throw ApiError.notFound("学友圈" + releaseId);
    }
}
