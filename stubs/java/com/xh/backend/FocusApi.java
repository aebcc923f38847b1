// Stand-in for the app's back-end servers (not to be had here): the following feed and recommended students.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class FocusApi {
    static void register(Router r, Store s) {
        r.add("POST", "/api/v1/focus/users/{id}/list", c -> {
            long actor = s.actor(c.me());
            JsonObject req = c.json();
            Set<Long> authors = authors(s, actor, req);
            List<JsonObject> feed = feed(s, authors);
            int page = (int) Math.max(1, Store.num(req, "page")), size = req.has("pageSize") ? (int) Store.num(req, "pageSize") : 10;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < feed.size() && i < (long) page * size; i++) list.add(s.postView(feed.get(i), actor));
            JsonObject out = new JsonObject();
            out.add("releaseList", list);
            out.add("userFocusList", UserApi.ids(authors));
            return out;
        });
        r.add("POST", "/api/v1/focus/users/{id}/release/list", c -> {
            long actor = s.actor(c.me());
            JsonArray ids = new JsonArray();
            for (JsonObject p : feed(s, authors(s, actor, c.json()))) ids.add(Store.str(p, "releaseId"));
            JsonObject out = new JsonObject();
            out.add("releaseList", ids);
            return out;
        });
        r.add("POST", "/api/v1/focus/users/{id}/type/{type}/recommendation", c -> {
            long actor = s.actor(c.me());
            Set<Long> shown = new LinkedHashSet<>();
            JsonElement given = c.json().get("userRecommendList");
            if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) shown.add(e.getAsLong());
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonObject u : s.users) {
                long id = Store.num(u, "userId");
                if (id == actor || Store.flag(u, "operate") || s.follows(actor, id) || shown.contains(id)
                        || Store.set(s.blocking, actor).contains(id) || Store.set(s.blocking, id).contains(actor)
                        || Store.num(u, "grade") / 10 * 10 != c.period()) continue;
                candidates.add(u);
            }
            candidates.sort(Comparator.comparingLong(u -> -Store.num(u, "integral")));
            int limit = "1".equals(c.var("type")) ? 10 : 6;
            JsonArray list = new JsonArray();
            for (JsonObject u : candidates.subList(0, Math.min(limit, candidates.size()))) {
                JsonObject item = s.brief(Store.num(u, "userId"));
                item.addProperty("focus", false);
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("userList", list);
            return out;
        });
    }

    /** Page 1 (or no list sent) reads whom the user follows now; later pages keep the list page 1 gave. */
    private static Set<Long> authors(Store s, long actor, JsonObject req) {
        JsonElement given = req.get("userFocusList");
        Set<Long> authors = new LinkedHashSet<>();
        if (Store.num(req, "page") > 1 && given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) authors.add(e.getAsLong());
        }
        return authors.isEmpty() ? new LinkedHashSet<>(Store.set(s.following, actor)) : authors;
    }

    private static List<JsonObject> feed(Store s, Set<Long> authors) {
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject p : s.posts) if (authors.contains(Store.num(p, "userId")) && s.isPublic(p)) feed.add(p);
        feed.sort(Store.newestFirst("publishTime"));
        return feed;
    }
}
