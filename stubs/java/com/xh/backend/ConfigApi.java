// Stand-in for the app's back-end servers (not to be had here): system config and the user agreements.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class ConfigApi {
    static void register(Router r, Store s) {
        r.add("GET", "/api/v1/configure/users/{id}/system/config", c -> {
            long me = c.me(), actor = s.actor(me);
            JsonObject out = s.config.deepCopy();
            JsonArray pending = new JsonArray();
            for (JsonObject a : s.agreements) {
                if (!forUser(s, a, me) || Store.set(s.agreed, me).contains(Store.str(a, "agreementId"))) continue;
                JsonObject dto = a.deepCopy();
                dto.remove("content");
                dto.addProperty("agreementContentUrl", s.baseUrl + Store.str(a, "agreementContentUrl"));
                pending.add(dto);
            }
            out.add("agreementInfoDtoList", pending);
            int releases = 0;
            for (JsonObject p : s.posts) if (Store.num(p, "userId") == actor && s.isToday(Store.num(p, "createTime"))) releases++;
            JsonObject purview = new JsonObject();
            purview.addProperty("goodComment", s.usedToday(actor, "goodComment"));
            purview.addProperty("topComment", s.usedToday(actor, "topComment"));
            purview.addProperty("releaseCount", releases);
            out.add("purviewDto", purview);
            return out;
        });
        r.add("POST", "/api/v1/agreement/users/{id}/update", c -> {
            long me = c.me();
            s.user(me);
            String id = Store.str(c.json(), "agreementId");
            boolean known = false;
            for (JsonObject a : s.agreements) known |= Store.str(a, "agreementId").equals(id);
            if (!known) throw ApiError.bad("协议不存在: " + id);
            Store.set(s.agreed, me).add(id);
            return "";
        });
        r.add("GET", "/agreements/{aid}", c -> {
            for (JsonObject a : s.agreements) {
                if (Store.str(a, "agreementId").equals(c.var("aid"))) {
                    return new BackendServer.Binary(("<html><body>" + Store.str(a, "content") + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                }
            }
            throw ApiError.notFound("协议" + c.var("aid"));
        });
    }

    /** An agreement without a school is for everyone; one with a school only for its students. */
    private static boolean forUser(Store s, JsonObject a, long me) {
        return !a.has("schoolId") || Store.num(a, "schoolId") == Store.num(s.user(me), "schoolId");
    }
}
