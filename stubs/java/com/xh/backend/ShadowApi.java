// Stand-in for the app's back-end servers (not to be had here): operators' alias accounts (a pool shared by the operators), per grade and city; backend/shadow.json adds some.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ShadowApi {
    static final int STATUS_NORMAL = 0, STATUS_TAKEN = 1, STATUS_USED = 2;

    static void register(Router r, Store s) {
        ExamApi.addUsers(s, ExamApi.load("/backend/shadow.json"));
        r.add("GET", "/api/v1/users/{id}/shadow/list", c -> {
            long me = operator(s, c);
            long grade = c.qLong("grade", 0);
            String city = c.query.getOrDefault("cityCode", "");
            JsonArray shadows = new JsonArray();
            for (JsonObject u : s.users) {
                if (!u.has("aliasOf") || Store.num(u, "grade") != grade || !Store.str(u, "shadowCityCode").equals(city)) continue;
                long aliasId = Store.num(u, "userId");
                JsonObject a = UserApi.homePage(s, me, aliasId);
                a.addProperty("shadowId", aliasId);
                a.addProperty("shadowName", Store.str(u, "userName"));
                a.addProperty("shadowGrade", grade);
                a.addProperty("shadowCityCode", city);
                a.addProperty("status", status(s, me, aliasId));
                shadows.add(a);
            }
            JsonObject out = new JsonObject();
            out.add("shadows", shadows);
            return out;
        });
        r.add("POST", "/api/v1/users/{id}/check/shadow/{shadowId}", c -> {
            long me = operator(s, c), aliasId = c.id("shadowId");
            if (!s.user(aliasId).has("aliasOf")) throw ApiError.bad("不是马甲号");
            int status = status(s, me, aliasId);
            if (status != STATUS_TAKEN) s.user(me).addProperty("shadowId", aliasId);
            JsonObject out = new JsonObject();
            out.addProperty("status", status == STATUS_TAKEN ? 2 : 1);
            return out;
        });
        r.add("POST", "/api/v1/users/{id}/out/shadow", c -> {
            s.user(operator(s, c)).remove("shadowId");
            return "";
        });
    }

    private static long operator(Store s, Call c) {
        if (!Store.flag(s.user(c.me()), "operate")) throw ApiError.bad("不是运营账号");
        return c.me();
    }

    /** Used: the operator acts as it; taken: another operator does. */
    private static int status(Store s, long me, long aliasId) {
        for (JsonObject u : s.users) {
            if (Store.flag(u, "operate") && Store.num(u, "shadowId") == aliasId) return Store.num(u, "userId") == me ? STATUS_USED : STATUS_TAKEN;
        }
        return STATUS_NORMAL;
    }
}
