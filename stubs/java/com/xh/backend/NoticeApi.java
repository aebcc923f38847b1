// Stand-in for the app's back-end servers (not to be had here): notices (bulletins).
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class NoticeApi {
    static void register(Router r, Store s) {
        r.add("GET", "/api/v1/bulletin/users/{id}/list", c -> {
            s.user(c.me());
            List<JsonObject> sorted = new ArrayList<>(s.bulletins);
            sorted.sort(Store.newestFirst("createTime"));
            JsonArray list = new JsonArray();
            for (JsonObject b : sorted) {
                JsonObject item = new JsonObject();
                item.addProperty("bulletinId", Store.str(b, "bulletinId"));
                item.addProperty("bulletinTitle", Store.str(b, "bulletinTitle"));
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("bulletinList", list);
            return out;
        });
    }
}
