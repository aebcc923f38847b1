// Stand-in for the app's back-end servers (not to be had here): one post read and acted on: detail, status, check, private, pins, marrow, comment switch, story, not interested.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

class PostApi {
    static final long DELETED = 10101020109L, PRIVATE = 10101020118L;
    private static final int COMMENT_PAGE = 10;
    /** Pin kinds: scope id -> the post's flag; its time field is the flag + "UpdateTime". */
    private static final String[][] PINS = {{"1", "releaseTop"}, {"3", "releaseCoachTop"}, {"2", "releasePlatformTop"}};
    /** "userId:releaseId" a student marked as not interesting. */
    static final Set<String> notLiked = new HashSet<>();

    static void register(Router r, Store s) {
        s.merge("post.json");
        r.add("GET", "/api/v1/release/users/{id}/praise", c -> {
            long actor = s.actor(c.me());
            String id = c.query.getOrDefault("releaseId", "");
            JsonObject b = new JsonObject();
            for (JsonObject o : s.bulletins) if (Store.str(o, "bulletinId").equals(id)) b = o;
            JsonObject p = b.has("bulletinId") ? b : readable(s, id, actor), out = new JsonObject();
            String rid = Store.str(p, b.has("bulletinId") ? "bulletinId" : "releaseId");
            long author = Store.num(p, "userId");
            out.addProperty("praiseStatus", s.praises.contains(actor + ":" + rid) ? 1 : 0);
            out.addProperty("focus", s.follows(actor, author));
            out.addProperty("sameArea", Store.str(s.user(author), "areaCode").equals(Store.str(s.user(actor), "areaCode")));
            for (String k : new String[]{"releaseTop", "releaseCoachTop", "releasePlatformTop", "marrow", "openComment"}) out.addProperty(k, Store.flag(p, k));
            if (b.has("bulletinId")) out.addProperty("openComment", !b.has("openComment") || Store.flag(b, "openComment"));
            out.addProperty("releaseFavorite", s.favorites.containsKey(actor + ":" + rid));
            out.addProperty("visitCount", s.visits.getOrDefault(rid, 0));
            s.standardFields(out, rid, actor);
            return out;
        });
        r.add("GET", "/api/v1/release/users/{id}/detail", c -> {
            long actor = s.actor(c.me());
            JsonObject p = readable(s, c.query.getOrDefault("releaseId", ""), actor), out = new JsonObject();
            JsonArray all = s.commentViews(Store.str(p, "releaseId"), c.qLong("updateTime", 0), actor), page = new JsonArray();
            int pageNo = (int) Math.max(1, c.qLong("pageNo", 1));
            for (int i = (pageNo - 1) * COMMENT_PAGE; i < Math.min(all.size(), pageNo * COMMENT_PAGE); i++) page.add(all.get(i));
            JsonObject view = s.postView(p, actor);
            out.add("commentInfoListDtoList", page);
            out.add("praiseStatus", view.get("praiseStatus"));
            out.add("response", view);
            out.addProperty("elementsCount", all.size());
            out.addProperty("pageCount", Math.max(1, (all.size() + COMMENT_PAGE - 1) / COMMENT_PAGE));
            return out;
        });
        r.add("GET", "/api/v1/users/{id}/content/check", c -> {
            readable(s, c.query.getOrDefault("id", ""), s.actor(c.me()));
            return true;
        });
        r.add("POST", "/api/v1/release/{rid}/users/{id}/update/private", c -> {
            long actor = s.actor(c.me());
            JsonObject p = own(s, c.var("rid"), actor);
            long status = Store.num(c.json(), "status");
            if (status != 1 && status != 2) throw ApiError.bad("参数错误: status");
            if (status == 2 && !hasPower(s, actor, "private_release")) throw new ApiError(403, 403, "暂无私密发布权限");
            p.addProperty("privateRelease", status);
            p.addProperty("updateTime", s.now());
            return "";
        });
        r.add("POST", "/api/v2/release/{rid}/users/{id}/top", c -> {
            operator(s, c.me());
            JsonObject p = ReleaseApi.post(s, c.var("rid")), out = new JsonObject();
            Set<Integer> wanted = new HashSet<>();
            JsonElement scope = c.json().get("scope");
            if (scope != null && scope.isJsonArray()) for (JsonElement e : scope.getAsJsonArray()) wanted.add(e.getAsInt());
            long now = s.now();
            for (String[] pin : PINS) {
                String flag = pin[1], kind = "release" + flag.substring(7, flag.length() - 3);
                boolean want = wanted.contains(Integer.parseInt(pin[0]));
                JsonArray cancelled = new JsonArray();
                for (JsonObject o : s.posts) {
                    boolean displaced = want && o != p && Store.str(o, "libraryThemeId").equals(Store.str(p, "libraryThemeId")) && sameGroup(pin[0], o, p);
                    if (Store.flag(o, flag) && (displaced || (!want && o == p))) cancelled.add(pinned(s, o, flag, false, now));
                }
                if (want) out.add(kind + "TopDto",
                        Store.flag(p, flag) ? topDto(p, flag) : pinned(s, p, flag, true, now));
                if (cancelled.size() > 0) out.add(kind + "CancelTopDtoList", cancelled);
            }
            return out;
        });
        r.add("POST", "/api/v1/release/{rid}/users/{id}/marrow", c -> {
            operator(s, c.me());
            return switched(s, ReleaseApi.post(s, c.var("rid")), "marrow", Store.flag(c.json(), "releaseMarrow"), "releaseMarrowUpdateTime", "releaseMarrowUpdateTime");
        });
        r.add("POST", "/api/v1/release/{rid}/users/{id}/open/comment", c -> {
            long actor = s.actor(c.me());
            JsonObject p = Store.flag(s.user(c.me()), "operate") ? ReleaseApi.post(s, c.var("rid")) : own(s, c.var("rid"), actor);
            if (!Store.flag(s.user(c.me()), "operate") && !hasPower(s, actor, "close_comment")) throw new ApiError(403, 403, "暂无关闭评论权限");
            return switched(s, p, "openComment", Store.flag(c.json(), "releaseOpenComment"), "openCommentUpdateTime", "releaseOpenCommentUpdateTime");
        });
        r.add("POST", "/api/v1/release/story/users/{id}/publish", c -> {
            long actor = s.actor(c.me());
            JsonObject req = c.json();
            JsonObject p = own(s, Store.str(req, "releaseId"), actor);
            JsonObject content = req.has("content") && req.get("content").isJsonObject() ? req.getAsJsonObject("content") : new JsonObject();
            String words = Store.str(content, "words").trim();
            if (Store.num(p, "publishStatus") != 1) throw ApiError.bad("学友圈未审核通过，不能写故事");
            if (words.codePointCount(0, words.length()) < 10 || words.codePointCount(0, words.length()) > 300) throw ApiError.bad("学迹故事字数应在10到300字之间");
            long examine = Store.num(p, "storyExamineStatus");
            if (p.has("storyContent") && (examine == 0 || examine == 1)) throw ApiError.bad("已有学迹故事");
            s.rejectSensitive(words);
            long now = s.now();
            p.add("storyContent", content);
            p.addProperty("storyExamineStatus", 0);
            p.addProperty("storyStatus", 0);
            p.addProperty("storyCreateTime", now);
            p.addProperty("storyUpdateTime", now);
            p.addProperty("updateTime", now);
            return "";
        });
        r.add("GET", "/api/v1/release/users/{id}/recommend/not/like", c -> {
            long actor = s.actor(c.me());
            notLiked.add(actor + ":" + Store.str(ReleaseApi.post(s, c.query.getOrDefault("releaseId", "")), "releaseId"));
            return "";
        });
    }

    /** The post if the viewer may read it: code 10101020109 once deleted, 10101020118 when private to someone else. */
    static JsonObject readable(Store s, String rid, long viewer) {
        JsonObject p;
        try {
            p = ReleaseApi.post(s, rid);
        } catch (ApiError e) {
            throw new ApiError(400, DELETED, "该学友圈已删除");
        }
        if (Store.num(p, "status") != 0) throw new ApiError(400, DELETED, "该学友圈已删除");
        if (Store.num(p, "userId") != viewer && Store.num(p, "privateRelease") == 2) throw new ApiError(400, PRIVATE, "该学友圈已设为私密");
        return p;
    }

    private static JsonObject own(Store s, String rid, long actor) {
        JsonObject p = readable(s, rid, actor);
        if (Store.num(p, "userId") != actor) throw new ApiError(403, 403, "只能操作自己的学友圈");
        return p;
    }

    private static void operator(Store s, long account) {
        if (!Store.flag(s.user(account), "operate")) throw new ApiError(403, 403, "暂无权限");
    }

    /** Whether the user's degree (config userDegrees) has the power. */
    static boolean hasPower(Store s, long userId, String code) {
        long degree = Store.num(s.user(userId), "degree");
        for (JsonElement d : s.config.getAsJsonObject("userDegrees").getAsJsonArray("degrees")) {
            if (Store.num(d.getAsJsonObject(), "degree") != degree) continue;
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("powers")) {
                if (Store.str(p.getAsJsonObject(), "functionCode").equals(code)) return true;
            }
        }
        return false;
    }

    /** Area pins hold within an area, coach pins within a coach, platform pins everywhere: one pinned post per theme each. */
    private static boolean sameGroup(String kind, JsonObject a, JsonObject b) {
        if (kind.equals("1")) return Store.str(a, "areaId").equals(Store.str(b, "areaId"));
        if (kind.equals("3")) return Store.str(a, "coachId").equals(Store.str(b, "coachId"));
        return true;
    }

    private static JsonObject pinned(Store s, JsonObject p, String flag, boolean on, long now) {
        p.addProperty(flag, on);
        p.addProperty(flag + "UpdateTime", now);
        p.addProperty("updateTime", now);
        return topDto(p, flag);
    }

    private static JsonObject topDto(JsonObject p, String flag) {
        JsonObject o = new JsonObject();
        o.addProperty("releaseId", Store.str(p, "releaseId"));
        o.addProperty("releaseTopUpdateTime", Store.num(p, flag + "UpdateTime"));
        return o;
    }

    /** A post's switch (marrow, comments) set now; the answer names the post and the time under the app's field. */
    private static JsonObject switched(Store s, JsonObject p, String field, boolean on, String timeField, String answerTimeField) {
        long now = s.now();
        p.addProperty(field, on);
        p.addProperty(timeField, now);
        p.addProperty("updateTime", now);
        JsonObject out = new JsonObject();
        out.addProperty("releaseId", Store.str(p, "releaseId"));
        out.addProperty(answerTimeField, now);
        return out;
    }
}
