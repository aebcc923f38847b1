// Stand-in for the app's back-end servers (not to be had here): comments and replies, their pins, goods, deletes and standard replies.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class CommentApi {
    static final int MAX_WORDS = 140, MAX_LINE_BREAKS = 5;

    static void register(Router r, Store s) {
        r.add("POST", "/api/v1/comment/users/{id}/check/status", c -> {
            s.requireSubscription(s.actor(c.me()));
            s.mayAct(c.me());
            return "";
        });
        r.add("POST", "/api/v1/comment/user/{id}/content", c -> {
            long actor = s.actor(c.me());
            JsonObject req = c.json();
            String rid = Store.str(req, "releaseId");
            JsonObject target = target(s, rid);
            JsonObject comment = newComment(s, actor, req);
            comment.addProperty("ascriptionId", Store.str(target, target.has("bulletinId") ? "bulletinId" : "releaseId"));
            comment.addProperty("ascriptionType", Store.num(req, "ascriptionType"));
            s.comments.add(comment);
            MessageApi.commented(s, comment);
            return "";
        });
        r.add("POST", "/api/v1/comment/users/{id}/discuss", c -> {
            long actor = s.actor(c.me());
            JsonObject req = c.json();
            JsonObject parent = comment(s, Store.str(req, "commentId"));
            if (Store.num(parent, "status") != 0) throw ApiError.notFound("评论" + Store.str(parent, "commentId"));
            JsonObject reply = newComment(s, actor, req);
            String highest = Store.str(parent, "highestId");
            reply.addProperty("ascriptionId", Store.str(parent, "ascriptionId"));
            reply.addProperty("ascriptionType", Store.num(parent, "ascriptionType"));
            reply.addProperty("parentId", Store.str(parent, "commentId"));
            reply.addProperty("highestId", highest.isEmpty() ? Store.str(parent, "commentId") : highest);
            reply.addProperty("toUserId", Store.num(parent, "userId"));
            s.comments.add(reply);
            MessageApi.commented(s, reply);
            return "";
        });
        r.add("POST", "/api/v1/comment/{cid}/users/{id}/top", c -> {
            long actor = s.actor(c.me());
            JsonObject comment = comment(s, c.var("cid"));
            boolean top = Store.flag(c.json(), "commentTop");
            if (top) allowed(s, c.me(), actor, comment, "top_comment", "topComment");
            JsonArray cancelled = new JsonArray();
            JsonObject out = new JsonObject();
            long now = s.now();
            for (JsonObject o : s.comments) {
                if (!Store.flag(o, "commentTop") || !Store.str(o, "ascriptionId").equals(Store.str(comment, "ascriptionId"))) continue;
                if (top && o == comment) continue;
                o.addProperty("commentTop", false);
                o.addProperty("commentTopUpdateTime", now);
                o.addProperty("updateTime", now);
                cancelled.add(topDto(o));
            }
            if (top) {
                comment.addProperty("commentTop", true);
                comment.addProperty("commentTopUpdateTime", now);
                comment.addProperty("updateTime", now);
                out.add("commentTopDto", topDto(comment));
            }
            out.add("commentCancelTopDtoList", cancelled);
            return out;
        });
        r.add("POST", "/api/v1/comment/{cid}/users/{id}/good", c -> {
            long actor = s.actor(c.me());
            JsonObject comment = comment(s, c.var("cid"));
            boolean good = Store.flag(c.json(), "commentGood");
            if (good && !Store.flag(comment, "commentGood")) allowed(s, c.me(), actor, comment, "good_comment", "goodComment");
            else if (!good) owner(s, c.me(), actor, comment);
            comment.addProperty("commentGood", good);
            comment.addProperty("updateTime", s.now());
            return "";
        });
        r.add("DELETE", "/api/v1/comment/users/{id}/comments/{cid}", c -> {
            long actor = s.actor(c.me());
            JsonObject comment = comment(s, c.var("cid"));
            if (Store.num(comment, "userId") != actor && !Store.flag(s.user(c.me()), "operate")
                    && !(owns(s, actor, comment) && power(s, actor, "delete_comment") != null)) {
                throw new ApiError(403, 403, "暂无权限");
            }
            comment.addProperty("status", 1);
            comment.addProperty("updateTime", s.now());
            return true;
        });
        r.add("GET", "/api/v1/comment/users/{id}/standard/list", c -> {
            long actor = s.actor(c.me());
            String rid = c.query.getOrDefault("releaseId", "");
            long standardId = c.qLong("standardId", -1);
            int pageNo = (int) c.qLong("pageNo", 1), pageSize = (int) c.qLong("pageSize", 20);
            List<Long> givers = new ArrayList<>(standardGivers(s, rid).getOrDefault(standardId, new LinkedHashSet<>()));
            JsonArray list = new JsonArray();
            JsonObject me = s.user(actor);
            for (int i = (pageNo - 1) * pageSize; i < Math.min(givers.size(), pageNo * pageSize); i++) {
                JsonObject dto = new JsonObject();
                long uid = givers.get(i);
                dto.addProperty("userId", uid);
                dto.addProperty("focusStatus", s.follows(actor, uid));
                dto.addProperty("sameArea", Store.str(s.user(uid), "areaCode").equals(Store.str(me, "areaCode")));
                list.add(dto);
            }
            JsonObject out = new JsonObject();
            out.add("standardFocusStudentDtoList", list);
            return out;
        });
    }

    /** The comments (and replies) of a post or notice changed after `since`, as the app's CommentBean. */
    static JsonArray views(Store s, String ascriptionId, long since, long viewer) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : s.comments) {
            if (Store.str(c, "ascriptionId").equals(ascriptionId) && updateTime(c) > since) found.add(c);
        }
        found.sort((a, b) -> Long.compare(Store.num(a, "createTime"), Store.num(b, "createTime")));
        JsonArray out = new JsonArray();
        for (JsonObject c : found) out.add(view(s, c, viewer));
        return out;
    }

    static JsonObject view(Store s, JsonObject c, long viewer) {
        JsonObject out = new JsonObject();
        String id = Store.str(c, "commentId"), highest = Store.str(c, "highestId");
        out.addProperty("commentId", id);
        out.add("user", s.brief(Store.num(c, "userId")));
        out.addProperty("createTime", Store.num(c, "createTime"));
        out.addProperty("updateTime", updateTime(c));
        out.add("content", c.get("content"));
        out.addProperty("ascriptionId", highest.isEmpty() ? Store.str(c, "ascriptionId") : highest);
        out.addProperty("commentStatus", highest.isEmpty() ? 0 : 1);
        if (!highest.isEmpty()) {
            out.addProperty("highestId", highest);
            out.addProperty("parentId", Store.str(c, "parentId"));
            out.addProperty("toUserId", Store.num(c, "toUserId"));
            out.addProperty("toUserName", Store.str(s.user(Store.num(c, "toUserId")), "userName"));
        }
        out.addProperty("praiseCount", s.praiseCount(id));
        out.addProperty("praiseStatus", s.praises.contains(viewer + ":" + id) ? 1 : 0);
        int replies = 0;
        for (JsonObject o : s.comments) if (Store.str(o, "highestId").equals(id) && Store.num(o, "status") == 0) replies++;
        out.addProperty("discussCount", replies);
        out.addProperty("commentTop", Store.flag(c, "commentTop"));
        out.addProperty("commentTopUpdateTime", Store.num(c, "commentTopUpdateTime"));
        out.addProperty("commentGood", Store.flag(c, "commentGood"));
        out.addProperty("status", Store.num(c, "status"));
        return out;
    }

    /** standardStatus (the viewer may still give a standard reply here) and standardList (the most given one). */
    static void standardFields(Store s, JsonObject status, String ascriptionId, long viewer) {
        Map<Long, Set<Long>> givers = standardGivers(s, ascriptionId);
        boolean used = false;
        Map.Entry<Long, Set<Long>> most = null;
        for (Map.Entry<Long, Set<Long>> e : givers.entrySet()) {
            used |= e.getValue().contains(viewer);
            if (most == null || e.getValue().size() > most.getValue().size()) most = e;
        }
        status.addProperty("standardStatus", !used);
        if (most == null) return;
        JsonObject list = new JsonObject();
        list.addProperty("standardCommentId", most.getKey());
        list.addProperty("count", most.getValue().size());
        JsonArray users = new JsonArray();
        for (long uid : most.getValue()) if (users.size() < 5) users.add(s.brief(uid));
        list.add("userList", users);
        status.add("standardList", list);
    }

    /** standardId -> who gave it on the post or notice, earliest first. */
    private static Map<Long, Set<Long>> standardGivers(Store s, String ascriptionId) {
        Map<Long, Set<Long>> out = new TreeMap<>();
        for (JsonObject c : s.comments) {
            JsonObject content = c.has("content") && c.get("content").isJsonObject() ? c.getAsJsonObject("content") : new JsonObject();
            if (!Store.str(c, "ascriptionId").equals(ascriptionId) || Store.num(c, "status") != 0 || Store.str(content, "standardId").isEmpty()) continue;
            Store.set(out, Store.num(content, "standardId")).add(Store.num(c, "userId"));
        }
        return out;
    }

    private static JsonObject newComment(Store s, long actor, JsonObject req) {
        s.requireSubscription(actor);
        JsonObject content = req.has("content") && req.get("content").isJsonObject() ? req.getAsJsonObject("content") : new JsonObject();
        String words = Store.str(content, "words").trim();
        JsonElement imgs = content.get("imgList");
        boolean hasImg = imgs != null && imgs.isJsonArray() && imgs.getAsJsonArray().size() > 0;
        boolean standard = !Store.str(content, "standardId").isEmpty();
        if (words.isEmpty() && !hasImg && !standard) throw ApiError.bad("输入内容不能为空");
        if (words.codePointCount(0, words.length()) > MAX_WORDS) throw ApiError.bad("评论字数不可大于" + MAX_WORDS + "个字");
        if (words.split("\n", -1).length - 1 > MAX_LINE_BREAKS) throw ApiError.bad("评论不能输入" + MAX_LINE_BREAKS + "个以上的换行符");
        s.rejectSensitive(words);
        String rid = Store.str(req, "releaseId");
        if (standard && standardGivers(s, rid).values().stream().anyMatch(g -> g.contains(actor))) {
            throw ApiError.bad("您已经在此使用过一次标准回复，无法再次使用");
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentId", s.newId("C"));
        c.addProperty("userId", actor);
        c.addProperty("createTime", s.now());
        c.addProperty("updateTime", s.now());
        c.add("content", content);
        c.addProperty("status", 0);
        return c;
    }

    /** Pin or good: an operator always; the owner of the post or notice within the day's quota of the power. */
    private static void allowed(Store s, long me, long actor, JsonObject comment, String power, String counter) {
        if (Store.flag(s.user(me), "operate")) return;
        owner(s, me, actor, comment);
        JsonObject p = power(s, actor, power);
        if (p == null) throw new ApiError(403, 403, "暂无权限");
        if (p.has("usableTimes") && s.usedToday(actor, counter) >= Store.num(p, "usableTimes")) throw new ApiError(403, 403, "今日次数已用完");
        s.dailyUse.merge(actor + ":" + s.today() + ":" + counter, 1, Integer::sum);
    }

    private static void owner(Store s, long me, long actor, JsonObject comment) {
        if (!Store.flag(s.user(me), "operate") && !owns(s, actor, comment)) throw new ApiError(403, 403, "暂无权限");
    }

    private static boolean owns(Store s, long actor, JsonObject comment) {
        JsonObject target = target(s, Store.str(comment, "ascriptionId"));
        return Store.num(target, "userId") == actor;
    }

    /** The power of the user's degree (config userDegrees), or null. */
    private static JsonObject power(Store s, long actor, String code) {
        long degree = Store.num(s.user(actor), "degree");
        for (JsonElement d : s.config.getAsJsonObject("userDegrees").getAsJsonArray("degrees")) {
            if (Store.num(d.getAsJsonObject(), "degree") != degree) continue;
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("powers")) {
                if (Store.str(p.getAsJsonObject(), "functionCode").equals(code)) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The post or notice a comment belongs to. */
    static JsonObject target(Store s, String id) {
        for (JsonObject b : s.bulletins) if (Store.str(b, "bulletinId").equals(id)) return b;
        return ReleaseApi.post(s, id);
    }

    static JsonObject comment(Store s, String id) {
        for (JsonObject c : s.comments) if (Store.str(c, "commentId").equals(id)) return c;
        throw ApiError.notFound("评论" + id);
    }

    static long updateTime(JsonObject c) {
        return c.has("updateTime") ? Store.num(c, "updateTime") : Store.num(c, "createTime");
    }

    private static JsonObject topDto(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("commentId", Store.str(c, "commentId"));
        o.addProperty("commentTopUpdateTime", Store.num(c, "commentTopUpdateTime"));
        return o;
    }
}
