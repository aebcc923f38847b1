// Stand-in for the app's back-end servers (not to be had here): a student's posts for the person page.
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
    }
}
