// Stand-in for the app's back-end servers (not to be had here): themes of the study period and each theme's latest posts; seeds backend/theme.json.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ThemeApi {
    private static final int LATEST_COUNT = 4;
    /** Posts in one page of a theme's list (T104 of backend/theme.json runs to several pages). */
    private static final int PAGE_SIZE = 10;

    static void register(Router r, Store s) {
        s.merge("theme.json");
        r.add("GET", "/api/v1/theme/users/{id}/list", c -> {
            s.user(c.me());
            JsonArray out = new JsonArray();
            for (JsonObject t : themesOf(s, c.period())) out.add(t.deepCopy());
            return out;
        });
        r.add("GET", "/api/v2/release/users/{id}/theme/recent", c -> {
            long actor = s.actor(c.me());
            JsonObject viewer = s.user(actor);
            int scope = (int) c.qLong("scope", 2);
            JsonArray out = new JsonArray();
            for (JsonObject t : themesOf(s, c.period())) {
                List<JsonObject> latest = new ArrayList<>();
                for (JsonObject p : s.posts) {
                    if (Store.str(p, "libraryThemeId").equals(Store.str(t, "libraryThemeId")) && s.isPublic(p)
                            && Store.num(p, "grade") / 10 * 10 == c.period() && s.inScope(p, viewer, scope)) latest.add(p);
                }
                latest.sort(Comparator.comparing((JsonObject p) -> !Store.pinned(p, scope)).thenComparing(Store.newestFirst("publishTime")));
                if (latest.isEmpty()) continue;
                JsonArray list = new JsonArray();
                for (JsonObject p : latest.subList(0, Math.min(LATEST_COUNT, latest.size()))) list.add(s.postView(p, actor));
                JsonObject item = new JsonObject();
                item.addProperty("themeId", Store.str(t, "themeId"));
                item.addProperty("themeName", Store.str(t, "themeName"));
                item.add("studentReleaseDtoList", list);
                out.add(item);
            }
            return out;
        });
        r.add("GET", "/api/v2/release/users/{id}/list", c -> {
            long actor = s.actor(c.me());
            JsonObject viewer = s.user(actor);
            String theme = c.query.getOrDefault("libraryThemeId", "");
            long grade = c.qLong("grade", Store.num(viewer, "grade")), since = c.qLong("updateTime", 0);
            int scope = (int) c.qLong("scope", 2), page = (int) Math.max(1, c.qLong("pageNo", 1));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.posts) {
                if (Store.str(p, "libraryThemeId").equals(theme) && Store.num(p, "grade") == grade
                        && Store.num(p, "updateTime") > since && s.inScope(p, viewer, scope)) found.add(p);
            }
            // changed posts since the watermark, deleted or private ones too: the app's queries leave those out
            found.sort(Store.newestFirst("updateTime"));
            JsonArray list = new JsonArray();
            int from = (page - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) list.add(s.postView(found.get(i), actor));
            JsonObject out = new JsonObject();
            out.addProperty("pageCount", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            out.add("releaseList", list);
            return out;
        });
    }

    /** Themes open to a grade of the period (20 初中, 30 高中), in their order. */
    static List<JsonObject> themesOf(Store s, int period) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.themes) {
            for (JsonElement g : t.getAsJsonArray("gradeList")) {
                if (g.getAsInt() / 10 * 10 == period) {
                    out.add(t);
                    break;
                }
            }
        }
        out.sort(Comparator.comparingLong(t -> Store.num(t, "order")));
        return out;
    }
}
