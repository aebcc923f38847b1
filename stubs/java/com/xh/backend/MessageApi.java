// Stand-in for the app's back-end servers (not to be had here): the user's messages.
package com.xh.backend;

import com.google.gson.JsonObject;

class MessageApi {
    static void register(Router r, Store s) {
        r.add("GET", "/api/v1/message/users/{id}/not/read/count", c -> {
            long actor = s.actor(c.me());
            int unread = 0;
            for (JsonObject m : s.messages) if (Store.num(m, "toUserId") == actor && Store.num(m, "status") != 1) unread++;
            JsonObject out = new JsonObject();
            out.addProperty("count", unread);
            return out;
        });
    }
}
