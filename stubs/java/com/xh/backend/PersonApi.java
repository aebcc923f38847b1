// Stand-in for the app's back-end servers (not to be had here): follow lists, favourites, managing one's own posts, the teacher's grade; seeds backend/person.json.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class PersonApi {
    static void register(Router r, Store s) {
        s.merge("person.json");
        r.add("GET", "/api/v1/users/{id}/student/{sid}/focus/list", c -> follows(s, c, Store.set(s.following, s.actor(c.id("sid")))));
        r.add("GET", "/api/v1/users/{id}/student/{sid}/focused/list", c -> follows(s, c, s.followers(s.actor(c.id("sid")))));
        r.add("GET", "/api/v1/favorite/users/{id}/list", c -> {
            long actor = s.actor(c.me()), lastTime = c.qLong("lastTime", 0);
            boolean marrowOnly = c.qLong("essenceFlag", 0) == 2;
            List<Map.Entry<String, Long>> mine = new ArrayList<>();
            for (Map.Entry<String, Long> e : s.favorites.entrySet()) {
                if (e.getKey().startsWith(actor + ":") && (lastTime <= 0 || e.getValue() < lastTime)) mine.add(e);
            }
            mine.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Long> e : mine) {
                JsonObject p = ReleaseApi.post(s, e.getKey().substring(e.getKey().indexOf(':') + 1));
                if (marrowOnly && !Store.flag(p, "marrow")) continue;
                if (list.size() < c.qLong("pageSize", 10)) list.add(s.postView(p, actor));
            }
            return list;
        });
        r.add("POST", "/api/v1/users/{id}/change/{grade}", c -> {
            JsonObject u = s.user(c.me());
            long grade = c.id("grade");
            boolean taught = false;
            if (u.has("studentClassInfoDtoSet")) {
                for (JsonElement k : u.getAsJsonArray("studentClassInfoDtoSet")) taught |= Store.num(k.getAsJsonObject(), "grade") == grade;
            }
            if (!Store.flag(u, "teacher") || !taught) throw ApiError.bad("不能切换到该年级");
            u.addProperty("grade", grade);
            return "";
        });
    }

    /** A page (page, pageSize) of the students in ids, by id, as the viewer sees them. */
    private static JsonObject follows(Store s, Call c, Set<Long> ids) {
        JsonObject viewer = s.user(s.actor(c.me()));
        List<Long> all = new ArrayList<>(new TreeSet<>(ids));
        int page = (int) Math.max(1, c.qLong("page", 1)), size = (int) c.qLong("pageSize", 20);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject f = s.brief(all.get(i));
            f.addProperty("schoolId", Store.num(f, "schoolId"));
            f.addProperty("following", false);
            f.addProperty("sameArea", Store.str(s.user(all.get(i)), "areaCode").equals(Store.str(viewer, "areaCode")));
            list.add(f);
        }
        JsonObject out = new JsonObject();
        out.add("studentFocusList", list);
        out.addProperty("count", all.size());
        return out;
    }
}
