// Stand-in for the app's back-end servers (not to be had here): the anti-addiction usage time each user reports per day.
package com.xh.backend;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

class UsageApi {
    static void register(Router r, Store s) {
        /* "userId:day" -> the day's totals: each report holds the time since the last upload, so useTime and the edit
           page times add up; useLimit is the latest. */
        Map<String, JsonObject> reports = new HashMap<>();
        r.add("POST", "/api/v1/anti/addiction/users/{id}/use/time/receive", c -> {
            long me = c.me();
            s.user(me);
            JsonObject body = c.json();
            if (!body.has("useTime") || Store.num(body, "useTime") < 0) throw ApiError.bad("参数错误: useTime");
            long at = body.has("uploadTime") ? Store.num(body, "uploadTime") : s.now();
            String day = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            reports.merge(me + ":" + day, body, (total, report) -> {
                for (String k : new String[]{"useTime", "editTextPageUseTime", "editPicturePageUseTime"})
                    report.addProperty(k, Store.num(total, k) + Store.num(report, k));
                return report;
            });
            return "";
        });
    }
}
