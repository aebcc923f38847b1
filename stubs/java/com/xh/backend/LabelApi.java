// Stand-in for the app's back-end servers (not to be had here): labels, personal intro, custom tags and the e-mail export of posts.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class LabelApi {
    static final int EXPORTS_PER_DAY = 3;
    static final int MAX_PROFILE = 20;
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    private final Store s;
    /** Every export asked for, as the mail would have been sent: userId, email, releaseIds, time. */
    final List<JsonObject> exports = new ArrayList<>();

    private LabelApi(Store s) {
        this.s = s;
    }

    static LabelApi register(Router r, Store s) {
        LabelApi api = new LabelApi(s);
        seed(s);
        r.add("POST", "/api/v1/user/users/{id}/label/submit", c -> api.submit(c, 1));
        r.add("POST", "/api/v2/user/users/{id}/label/submit", c -> api.submit(c, 2));
        r.add("POST", "/api/v1/user/users/{id}/personal/Profile/submit", c -> {
            String profile = Store.str(c.json(), "personalProfile").trim();
            if (profile.length() > MAX_PROFILE) throw ApiError.bad("个人简介不可大于" + MAX_PROFILE + "个字");
            api.labels(c.me()).addProperty("personalProfile", profile);
            return "";
        });
        r.add("POST", "/api/v1/user/users/{id}/label/save", c -> {
            JsonArray tags = strings(c.json().get("diyLabel"));
            int limit = api.customTagLimit(c.me());
            if (limit == 0) throw ApiError.bad("暂无自定义标签权限");
            if (tags.size() > limit) throw ApiError.bad("自定义标签最多" + limit + "个");
            api.labels(c.me()).add("labelList", tags);
            return "";
        });
        r.add("DELETE", "/api/v1/user/users/{id}/label", c -> {
            String tag = Store.str(c.json(), "labelList");
            JsonObject labels = api.labels(c.me());
            for (String key : new String[]{"labelList", "useLabel"}) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : strings(labels.get(key))) if (!e.getAsString().equals(tag)) kept.add(e);
                labels.add(key, kept);
            }
            return "";
        });
        r.add("GET", "/api/v1/users/{id}/exports/limit", c -> {
            int left = EXPORTS_PER_DAY - s.usedToday(s.actor(c.me()), "export");
            JsonObject out = new JsonObject();
            out.addProperty("allowed", left > 0);
            out.addProperty("description", left > 0 ? "今日还可导出" + left + "次" : "今日导出次数已用完，每天可导出" + EXPORTS_PER_DAY + "次");
            return out;
        });
        r.add("POST", "/api/v1/users/{id}/exports/email", c -> api.export(c));
        return api;
    }

    /** This area's own seed (users 10250-10269, private posts R95xx, comments C95xx/C96xx); "ago" is ms before the server's start. */
    private static void seed(Store s) {
        try (InputStream in = LabelApi.class.getResourceAsStream("/backend/labels.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/pictures/", "\"" + s.baseUrl + "/pictures/");
            JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("users")) s.users.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                long at = s.now() - p.remove("ago").getAsLong();
                for (String k : new String[]{"createTime", "publishTime", "updateTime"}) p.addProperty(k, at);
                if (Store.flag(p, "marrow")) p.addProperty("releaseMarrowUpdateTime", at + 1000);
                s.fillPost(p, s.user(Store.num(p, "userId")));
                s.posts.add(p);
            }
            for (JsonElement e : seed.getAsJsonArray("comments")) {
                JsonObject cm = e.getAsJsonObject();
                long at = s.now() - cm.remove("ago").getAsLong();
                cm.addProperty("createTime", at);
                cm.addProperty("updateTime", at);
                s.comments.add(cm);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's LabelSubmitResponse, kept on the user so the home page returns it. */
    private JsonObject labels(long id) {
        JsonObject u = s.user(s.actor(id));
        if (!u.has("labelSubmitResponse") || !u.get("labelSubmitResponse").isJsonObject()) u.add("labelSubmitResponse", new JsonObject());
        return u.getAsJsonObject("labelSubmitResponse");
    }

    /** v1 is the first-time choice (popup status 1), v2 the later edit (status 2). */
    private Object submit(Call c, int popStatus) {
        JsonObject req = c.json(), labels = labels(c.me());
        String profile = Store.str(req, "personalProfile").trim();
        if (profile.length() > MAX_PROFILE) throw ApiError.bad("个人简介不可大于" + MAX_PROFILE + "个字");
        JsonArray subjects = known(req.get("favoriteSubjects"), "subjectDto", "subjectList", "subjectId");
        JsonArray marks = known(req.get("markId"), "markDto", "markInfo", "markId");
        JsonArray use = strings(req.get("useLabelList"));
        JsonArray all = strings(labels.get("labelList"));
        for (JsonElement e : use) if (!all.contains(e)) all.add(e);
        int limit = customTagLimit(c.me());
        if (use.size() > limit) throw ApiError.bad(limit == 0 ? "暂无自定义标签权限" : "自定义标签最多" + limit + "个");
        labels.add("favoriteSubjects", subjects);
        labels.add("markId", marks);
        labels.add("useLabel", use);
        labels.add("labelList", all);
        labels.addProperty("personalProfile", profile);
        s.user(s.actor(c.me())).addProperty("userLabelPopStatus", popStatus);
        return labels.deepCopy();
    }

    /** The ids the config offers, at most as many as its count allows. */
    private JsonArray known(JsonElement ids, String dto, String list, String key) {
        JsonObject d = s.config.getAsJsonObject(dto);
        JsonArray out = new JsonArray();
        if (ids == null || !ids.isJsonArray()) return out;
        for (JsonElement id : ids.getAsJsonArray()) {
            boolean offered = false;
            for (JsonElement e : d.getAsJsonArray(list)) offered |= Store.num(e.getAsJsonObject(), key) == id.getAsLong();
            if (!offered) throw ApiError.bad("标签不存在: " + id);
            if (!out.contains(id)) out.add(id);
        }
        if (out.size() > Math.max(1, Store.num(d, "count"))) throw ApiError.bad(Store.str(d, "labelName") + "最多选" + Math.max(1, Store.num(d, "count")) + "个");
        return out;
    }

    private static JsonArray strings(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) if (!x.getAsString().trim().isEmpty()) out.add(x.getAsString().trim());
        return out;
    }

    /** The custom_tag power's count at the user's degree (the app shows 1..3); 0 without it. */
    private int customTagLimit(long id) {
        long degree = Store.num(s.user(s.actor(id)), "degree");
        for (JsonElement d : s.config.getAsJsonObject("userDegrees").getAsJsonArray("degrees")) {
            if (Store.num(d.getAsJsonObject(), "degree") != degree) continue;
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("powers")) {
                JsonObject power = p.getAsJsonObject();
                if ("custom_tag".equals(Store.str(power, "functionCode"))) return (int) Math.min(3, Math.max(1, Store.num(power, "usableTimes")));
            }
        }
        return 0;
    }

    private Object export(Call c) {
        long actor = s.actor(c.me());
        JsonObject req = c.json();
        String email = Store.str(req, "email").trim();
        if (!EMAIL.matcher(email).matches()) throw ApiError.bad("邮箱格式不正确");
        JsonArray ids = new JsonArray();
        for (String id : Store.str(req, "releaseIds").split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject post = null;
            for (JsonObject p : s.posts) if (Store.str(p, "releaseId").equals(id.trim())) post = p;
            if (post == null || Store.num(post, "userId") != actor || Store.num(post, "status") != 0) throw ApiError.bad("学迹不可导出: " + id);
            ids.add(id.trim());
        }
        if (ids.size() == 0) throw ApiError.bad("请选择导出的学迹");
        if (s.usedToday(actor, "export") >= EXPORTS_PER_DAY) throw ApiError.bad("今日导出次数已用完，每天可导出" + EXPORTS_PER_DAY + "次");
        s.dailyUse.merge(actor + ":" + s.today() + ":export", 1, Integer::sum);
        JsonObject sent = new JsonObject();
        sent.addProperty("userId", actor);
        sent.addProperty("email", email);
        sent.add("releaseIds", ids);
        sent.addProperty("time", s.now());
        exports.add(sent);
        return "";
    }
}
