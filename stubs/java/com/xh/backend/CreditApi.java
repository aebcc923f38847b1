// Stand-in for the app's back-end servers (not to be had here): points records by month, audit records and their detail, read from what was posted, marked good or refused.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CreditApi {
    static final int PUBLISH = 5, MARROW = 20, COMMENT = 1, GOOD = 3, POST_REFUSED = -5, COMMENT_REFUSED = -2;

    private final Store s;
    /** examineId -> the AUDITS_RECORD key the app stores it under. */
    private final Map<String, Long> keys = new HashMap<>();

    private CreditApi(Store s) {
        this.s = s;
    }

    static void register(Router r, Store s) {
        CreditApi api = new CreditApi(s);
        r.add("GET", "/api/v1/users/{id}/integral/list", c -> api.month(c));
        r.add("GET", "/api/v1/users/{id}/integral/detail", c -> api.detail(s.actor(c.me()), c.query.get("id")));
        r.add("GET", "/api/v1/examine/users/{id}/list", c -> {
            long since = c.qLong("updateTime", 0);
            JsonArray list = new JsonArray();
            for (JsonObject e : api.examined(s.actor(c.me()))) if (Store.num(e, "updateTime") > since) list.add(e);
            JsonObject out = new JsonObject();
            out.add("examineInfoList", list);
            return out;
        });
    }

    /** The user's posts and comments, each an examine record (1 passed, 2 refused, 0 waiting). */
    private List<JsonObject> examined(long user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.posts) {
            if (Store.num(p, "userId") == user) out.add(record(Store.str(p, "releaseId"), 0, p));
        }
        for (JsonObject cm : s.comments) {
            if (Store.num(cm, "userId") == user && Store.num(cm, "ascriptionType") == 0) out.add(record(Store.str(cm, "commentId"), 1, cm));
        }
        out.sort(Store.newestFirst("createTime"));
        return out;
    }

    private JsonObject record(String id, int type, JsonObject o) {
        JsonObject e = new JsonObject();
        e.addProperty("id", keys.computeIfAbsent(id, k -> (long) keys.size() + 1));
        e.addProperty("examineId", id);
        e.addProperty("ascriptionType", type);
        e.addProperty("examineStatus", status(o));
        e.addProperty("createTime", Store.num(o, "createTime"));
        e.addProperty("updateTime", Math.max(Store.num(o, "updateTime"), Store.num(o, "createTime")));
        return e;
    }

    private static long status(JsonObject o) {
        if (Store.flag(o, "violation")) return 2;
        return o.has("examineStatus") ? Store.num(o, "examineStatus") : 1;
    }

    /** Points the user's posts and comments earned or lost, newest first. */
    private List<JsonObject> points(long user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.posts) {
            if (Store.num(p, "userId") != user || Store.num(p, "status") != 0) continue;
            String rid = Store.str(p, "releaseId");
            long st = status(p), at = Math.max(Store.num(p, "publishTime"), Store.num(p, "createTime"));
            if (st == 1) out.add(point(rid, rid, PUBLISH, "发布学迹", at));
            if (st == 2) out.add(point(rid, rid, POST_REFUSED, "学迹审核未通过", Store.num(p, "updateTime")));
            if (st == 1 && Store.flag(p, "marrow")) out.add(point(rid, rid, MARROW, "学迹加精华", Store.num(p, "releaseMarrowUpdateTime")));
        }
        for (JsonObject cm : s.comments) {
            if (Store.num(cm, "userId") != user || Store.num(cm, "ascriptionType") != 0 || Store.num(cm, "status") != 0) continue;
            String cid = Store.str(cm, "commentId"), rid = Store.str(cm, "ascriptionId");
            long st = status(cm);
            if (st == 1) out.add(point(cid, rid, COMMENT, "发表评论", Store.num(cm, "createTime")));
            if (st == 2) out.add(point(cid, rid, COMMENT_REFUSED, "评论审核未通过", Store.num(cm, "updateTime")));
            if (st == 1 && Store.flag(cm, "commentGood")) out.add(point(cid, rid, GOOD, "选为好评", Math.max(Store.num(cm, "updateTime"), Store.num(cm, "createTime"))));
        }
        out.sort(Store.newestFirst("createTime"));
        return out;
    }

    private static JsonObject point(String id, String releaseId, int integral, String what, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("releaseId", releaseId);
        o.addProperty("type", 0);
        o.addProperty("integral", integral);
        o.addProperty("showContent", what);
        o.addProperty("createTime", at);
        return o;
    }

    /** One month (month=YYYY_M) of points, its total and a page (page from 1, pageSize). */
    private Object month(Call c) {
        String[] ym = String.valueOf(c.query.get("month")).split("_");
        int year, month;
        try {
            year = Integer.parseInt(ym[0]);
            month = Integer.parseInt(ym[1]);
        } catch (RuntimeException e) {
            throw ApiError.bad("参数错误: month");
        }
        int page = (int) Math.max(1, c.qLong("page", 1)), size = (int) Math.max(1, c.qLong("pageSize", 20));
        List<JsonObject> inMonth = new ArrayList<>();
        int total = 0;
        for (JsonObject o : points(s.actor(c.me()))) {
            ZonedDateTime t = Instant.ofEpochMilli(Store.num(o, "createTime")).atZone(ZoneId.systemDefault());
            if (t.getYear() != year || t.getMonthValue() != month) continue;
            inMonth.add(o);
            total += (int) Store.num(o, "integral");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(inMonth.size(), page * size); i++) list.add(inMonth.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("totalIntegral", total);
        out.add("integralInfoList", list);
        return out;
    }

    /** IntegralDetailResponse of one of the user's own posts or comments (by examineId or points record id). */
    private Object detail(long user, String id) {
        JsonObject found = null;
        boolean post = false;
        for (JsonObject p : s.posts) if (Store.str(p, "releaseId").equals(id) && Store.num(p, "userId") == user) { found = p; post = true; }
        for (JsonObject cm : s.comments) if (Store.str(cm, "commentId").equals(id) && Store.num(cm, "userId") == user) found = cm;
        if (found == null) throw ApiError.notFound("审核记录" + id);
        JsonObject dto = new JsonObject();
        dto.addProperty("examineStatus", status(found));
        dto.addProperty("examineUpdateTime", Math.max(Store.num(found, "updateTime"), Store.num(found, "createTime")));
        dto.addProperty("titleInfo", post ? "动态审核" : "评论审核");
        JsonObject content = found.has("content") ? found.getAsJsonObject("content").deepCopy() : new JsonObject();
        if (!content.has("imgList")) content.add("imgList", new JsonArray());
        dto.add("contentDto", content);
        JsonElement reasons = found.get("examineFailReason");
        dto.add("examineFailReason", reasons != null && reasons.isJsonArray() ? reasons.deepCopy() : new JsonArray());
        JsonObject out = new JsonObject();
        out.add("examineInfoDto", dto);
        return out;
    }
}
