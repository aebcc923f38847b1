// Stand-in for the app's back-end servers (not to be had here): each student's handwriting drafts.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class DraftApi {
    /** Each server's drafts, of every user; a published one leaves the list. */
    private static final Map<Store, List<JsonObject>> ALL = new WeakHashMap<>();

    static void register(Router r, Store s) {
        List<JsonObject> drafts = drafts(s);
        r.add("GET", "/api/v1/drafts/users/{id}", c -> {
            long actor = s.actor(c.me());
            int size = (int) Math.max(1, c.qLong("pageSize", 10)), from = (int) (Math.max(1, c.qLong("pageNo", 1)) - 1) * size;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject d : drafts) if (Store.num(d, "studentId") == actor && !Store.flag(d, "publishStatus")) mine.add(d);
            mine.sort(Store.newestFirst("lastModifiedDate"));
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) list.add(mine.get(i).deepCopy());
            JsonObject out = new JsonObject();
            out.add("draftsInfo", list);
            return out;
        });
        r.add("POST", "/api/v1/drafts/users/{id}", c -> {
            JsonObject req = c.json(), d = new JsonObject();
            if (Store.str(req, "data").isEmpty()) throw ApiError.bad("参数错误: data");
            d.addProperty("id", s.newId("D"));
            d.addProperty("studentId", s.actor(c.me()));
            d.addProperty("localId", Store.str(req, "localId"));
            d.addProperty("data", Store.str(req, "data"));
            d.addProperty("picUrl", Store.str(req, "picUrl"));
            d.addProperty("lastModifiedDate", s.now());
            drafts.add(d);
            return idOf(d);
        });
        r.add("PATCH", "/api/v1/drafts/users/{id}", c -> idOf(update(s, s.actor(c.me()), c.json())));
        r.add("DELETE", "/api/v1/drafts/users/{id}", c -> {
            long actor = s.actor(c.me());
            JsonElement ids = c.json().get("idList");
            List<String> gone = new ArrayList<>();
            if (ids != null && ids.isJsonArray()) for (JsonElement id : ids.getAsJsonArray()) gone.add(id.getAsString());
            drafts.removeIf(d -> Store.num(d, "studentId") == actor && gone.contains(Store.str(d, "id")));
            return "";
        });
    }

    private static synchronized List<JsonObject> drafts(Store s) {
        return ALL.computeIfAbsent(s, k -> new ArrayList<>());
    }

    private static JsonObject update(Store s, long actor, JsonObject req) {
        for (JsonObject d : drafts(s)) {
            if (!Store.str(d, "id").equals(Store.str(req, "id")) || Store.num(d, "studentId") != actor) continue;
            if (!Store.str(req, "data").isEmpty()) d.addProperty("data", Store.str(req, "data"));
            if (!Store.str(req, "picUrl").isEmpty()) d.addProperty("picUrl", Store.str(req, "picUrl"));
            d.addProperty("publishStatus", Store.flag(req, "publishStatus"));
            d.addProperty("lastModifiedDate", s.now());
            return d;
        }
        throw ApiError.notFound("草稿" + Store.str(req, "id"));
    }

    /** A post sent with its handwriting draft's update request: the draft takes the published strokes. */
    static void published(Store s, long actor, JsonElement request) {
        if (request != null && request.isJsonObject()) update(s, actor, request.getAsJsonObject());
    }

    private static JsonObject idOf(JsonObject d) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.str(d, "id"));
        return out;
    }
}
