// Stand-in for the app's back-end servers (not to be had here): home pages, student info, following and the black hole.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

class UserApi {
    static void register(Router r, Store s) {
        r.add("GET", "/api/v1/users/{id}/home/page", c -> homePage(s, c.me(), c.qLong("studentId", c.me())));
        r.add("POST", "/api/v1/users/{id}/students/info", c -> {
            s.user(c.me());
            JsonArray found = new JsonArray();
            JsonElement ids = c.json().get("studentIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    if (s.findUser(id.getAsString()) != null) found.add(s.brief(id.getAsLong()));
                }
            }
            JsonObject out = new JsonObject();
            out.add("studentIds", found);
            return out;
        });
        r.add("GET", "/api/v1/users/{id}/focus/list", c -> {
            JsonObject out = new JsonObject();
            out.add("studentIdList", ids(Store.set(s.following, s.actor(c.me()))));
            return out;
        });
        r.add("POST", "/api/v1/users/{id}/focused/student/{sid}", c -> {
            long actor = s.actor(c.me()), sid = c.id("sid");
            s.user(sid);
            if (actor == sid) throw ApiError.bad("不能关注自己");
            if (Store.set(s.following, actor).add(sid)) s.message(sid, actor, 4, 2, String.valueOf(actor), "关注了你", "粉丝 " + s.followers(actor).size());
            return "";
        });
        r.add("DELETE", "/api/v1/users/{id}/out/student/{sid}", c -> {
            Store.set(s.following, s.actor(c.me())).remove(c.id("sid"));
            return "";
        });
        r.add("GET", "/api/v1/black/users/{id}/list", c -> ids(Store.set(s.blocking, s.actor(c.me()))));
        r.add("GET", "/api/v1/black/users/{id}/all", c -> {
            long actor = s.actor(c.me());
            Set<Long> all = new LinkedHashSet<>(Store.set(s.blocking, actor));
            for (Long other : s.blocking.keySet()) if (s.blocking.get(other).contains(actor)) all.add(other);
            return ids(all);
        });
        r.add("PUT", "/api/v1/black/users/{id}/shield/{sid}", c -> {
            long actor = s.actor(c.me()), sid = c.id("sid");
            s.user(sid);
            Set<Long> mine = Store.set(s.blocking, actor);
            Integer quota = shieldQuota(s, Store.num(s.user(actor), "degree"));
            if (!mine.contains(sid) && quota != null && mine.size() >= quota) throw ApiError.bad("小黑洞已满");
            mine.add(sid);
            return "";
        });
        r.add("DELETE", "/api/v1/black/users/{id}/shield/{sid}", c -> {
            Store.set(s.blocking, s.actor(c.me())).remove(c.id("sid"));
            return "";
        });
    }

    static JsonArray ids(Set<Long> ids) {
        JsonArray a = new JsonArray();
        for (Long id : ids) a.add(id);
        return a;
    }

    /** The "shield" power's usable times at a degree; 0 without the power, null when unlimited. */
    private static Integer shieldQuota(Store s, long degree) {
        for (JsonElement d : s.config.getAsJsonObject("userDegrees").getAsJsonArray("degrees")) {
            if (Store.num(d.getAsJsonObject(), "degree") != degree) continue;
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("powers")) {
                JsonObject power = p.getAsJsonObject();
                if ("shield".equals(Store.str(power, "functionCode"))) return power.has("usableTimes") ? power.get("usableTimes").getAsInt() : null;
            }
        }
        return 0;
    }

    /** UserInfoResponse of a student as the viewer sees it; an operator's carries the alias it acts as (shadowDto). */
    static JsonObject homePage(Store s, long viewer, long studentId) {
        JsonObject u = s.publicUser(studentId);
        long actor = s.actor(viewer);
        u.addProperty("selfFocusCount", Store.set(s.following, studentId).size());
        u.addProperty("focusedCount", s.followers(studentId).size());
        u.addProperty("focus", s.follows(actor, studentId));
        u.addProperty("sameArea", Store.str(u, "areaCode").equals(Store.str(s.user(actor), "areaCode")));
        int praised = 0, marrow = 0;
        for (JsonObject p : s.posts) {
            if (Store.num(p, "userId") != studentId) continue;
            praised += s.praiseCount(Store.str(p, "releaseId"));
            if (Store.flag(p, "marrow") && Store.num(p, "status") == 0) marrow++;
        }
        u.addProperty("praiseCount", praised);
        u.addProperty("marrowReleaseCount", marrow);
        JsonObject raw = s.user(studentId);
        if (Store.flag(raw, "operate") && Store.num(raw, "shadowId") > 0) {
            JsonObject alias = s.user(Store.num(raw, "shadowId"));
            JsonObject shadow = homePage(s, viewer, Store.num(alias, "userId"));
            shadow.addProperty("shadowId", Store.num(alias, "userId"));
            shadow.addProperty("shadowName", Store.str(alias, "userName"));
            shadow.addProperty("shadowGrade", Store.num(alias, "grade"));
            shadow.addProperty("shadowCityCode", Store.str(alias, "shadowCityCode"));
            shadow.addProperty("status", Store.num(alias, "status"));
            u.add("shadowDto", shadow);
        }
        return u;
    }
}
