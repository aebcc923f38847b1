// Stand-in for the app's back-end servers (not to be had here): publishing, editing and updating a student's posts.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class PublishApi {
    private static final int WORD_MAX = 140;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-timed-posts");
        t.setDaemon(true);
        return t;
    });

    static void register(Router r, Store s) {
        s.merge("publish.json");
        r.add("POST", "/api/v2/release/users/{id}/check/status", c -> {
            JsonObject req = c.json();
            s.mayAct(c.me());
            check(s, s.actor(c.me()), (int) Store.num(req, "type"), Store.str(req, "releaseId"));
            return "";
        });
        r.add("POST", "/api/v1/release/users/{id}/content", c -> {
            s.mayAct(c.me());
            long actor = s.actor(c.me());
            JsonObject req = c.json(), content = content(s, req);
            JsonObject theme = s.theme("themeId", Store.str(req, "themeId"));
            if (theme == null) throw ApiError.bad("请选择主题");
            long now = s.now(), timing = Store.num(req, "timingPublishTime");
            JsonObject p;
            if (Store.num(req, "type") == 1) {
                p = check(s, actor, 1, Store.str(req, "releaseId"));
                p.addProperty("repeatCount", Store.num(p, "repeatCount") + 1);
            } else {
                p = new JsonObject();
                p.addProperty("releaseId", s.newId("R"));
                p.addProperty("userId", actor);
                p.addProperty("localId", Store.str(req, "localId"));
                p.addProperty("ascriptionType", Store.num(req, "ascriptionType"));
                p.addProperty("createTime", now);
                p.addProperty("repeatCount", 0);
                p.addProperty("repeatReleaseCount", 0);
                s.posts.add(p);
            }
            p.addProperty("themeId", Store.str(theme, "themeId"));
            p.addProperty("libraryThemeId", Store.str(theme, "libraryThemeId"));
            p.add("content", content);
            p.addProperty("openComment", Store.flag(req, "openComment"));
            p.addProperty("privateRelease", req.has("privateButton") ? Store.num(req, "privateButton") : 1);
            p.addProperty("showFullName", !req.has("showFullName") || Store.flag(req, "showFullName"));
            long authorGrade = Store.num(s.user(actor), "grade"), period = Store.num(req, "grade");
            p.addProperty("grade", period == 0 || authorGrade / 10 * 10 == period ? authorGrade : period);
            // the stand-in has no reviewers: what is posted passes review at once
            p.addProperty("examineStatus", 1);
            p.addProperty("status", 0);
            p.addProperty("timingPublishTime", timing);
            p.addProperty("publishStatus", timing > now ? 0 : 1);
            p.addProperty("publishTime", Math.max(timing, now));
            p.addProperty("updateTime", now);
            s.fillPost(p, s.user(actor));
            if (timing > now) {
                TIMER.schedule(() -> {
                    synchronized (s) {
                        p.addProperty("publishStatus", 1);
                        p.addProperty("updateTime", s.now());
                    }
                }, timing - now, TimeUnit.MILLISECONDS);
            }
            DraftApi.published(s, actor, req.get("updateDraftRequest"));
            return Store.str(p, "releaseId");
        });
        r.add("POST", "/api/v1/release/users/{id}/repeat/content", c -> {
            s.mayAct(c.me());
            long actor = s.actor(c.me());
            JsonObject req = c.json(), content = content(s, req);
            JsonObject p = check(s, actor, 2, Store.str(req, "releaseId"));
            if (content.equals(p.get("content"))) throw ApiError.bad("暂无改动，无需发送");
            long now = s.now();
            p.add("content", content);
            p.add("repeatContent", content.deepCopy());
            p.addProperty("repeatReleaseCount", Store.num(p, "repeatReleaseCount") + 1);
            p.addProperty("repeatExamineStatus", 1);
            p.addProperty("repeatReleaseUpdateTime", now);
            p.addProperty("updateTime", now);
            DraftApi.published(s, actor, req.get("updateDraftRequest"));
            return Store.str(p, "releaseId");
        });
    }

    /** Type 0 a new post, 1 editing a refused post (repeatCount limit), 2 updating a passed one (maxRepeatReleaseCount). */
    private static JsonObject check(Store s, long actor, int type, String releaseId) {
        s.requireSubscription(actor);
        if (type == 0) return null;
        JsonObject p = ReleaseApi.post(s, releaseId);
        if (Store.num(p, "userId") != actor || Store.num(p, "status") != 0) throw ApiError.bad("只能修改自己的学迹");
        if (type == 1) {
            if (Store.num(p, "examineStatus") != 2) throw ApiError.bad("只有未通过审核的学迹可以编辑");
            if (Store.num(p, "repeatCount") >= Store.num(s.config, "repeatCount")) throw ApiError.bad("编辑次数已用完");
        } else {
            if (Store.num(p, "examineStatus") != 1) throw ApiError.bad("只有审核通过的学迹可以更新");
            if (Store.num(p, "repeatReleaseCount") >= Store.num(s.config, "maxRepeatReleaseCount")) throw ApiError.bad("更新次数已用完");
        }
        return p;
    }

    /** The post's content: exactly one picture, at most 140 characters, no sensitive words. */
    private static JsonObject content(Store s, JsonObject req) {
        JsonElement e = req.get("content");
        JsonObject content = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        JsonElement imgs = content.get("imgList");
        JsonArray list = imgs != null && imgs.isJsonArray() ? imgs.getAsJsonArray() : new JsonArray();
        if (list.size() != 1 || Store.str(list.get(0).getAsJsonObject(), "img").isEmpty()) throw ApiError.bad("请上传一张图片");
        String words = Store.str(content, "words");
        if (words.length() > WORD_MAX) throw ApiError.bad("学迹字数不可大于" + WORD_MAX + "个字");
        s.rejectSensitive(words);
        JsonObject out = new JsonObject();
        out.addProperty("words", words);
        out.add("imgList", list.deepCopy());
        return out;
    }
}
