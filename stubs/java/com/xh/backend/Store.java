// Stand-in for the app's back-end servers (not to be had here): the in-memory state, seeded from backend/seed.json.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    private static final String[] USER_PRIVATE = {"aliasOf", "shadowId", "shadowCityCode", "status"};
    private static final String[] BRIEF = {"grade", "headUrl", "userId", "userName", "schoolId", "schoolName", "degree", "teacher", "sex"};

    final String baseUrl;
    final JsonObject config;
    final List<JsonObject> agreements, users, themes, posts, comments, bulletins, messages;
    final Map<Long, Set<Long>> following = new HashMap<>();
    final Map<Long, Set<Long>> blocking = new HashMap<>();
    final Map<Long, Set<String>> agreed = new HashMap<>();
    /** "userId:ascriptionId" of every praise. */
    final Set<String> praises = new LinkedHashSet<>();
    /** "userId:releaseId" -> time the post was collected. */
    final Map<String, Long> favorites = new LinkedHashMap<>();
    /** "userId:day:what" -> how often the user used a counted power that day. */
    final Map<String, Integer> dailyUse = new HashMap<>();
    final Map<String, BackendServer.Binary> files = new HashMap<>();
    /** post or notice id -> how often it was opened (visit). */
    final Map<String, Integer> visits = new HashMap<>();
    private JsonArray sensitive = new JsonArray();
    private long nextId = 1;

    private Store(String baseUrl, JsonObject seed) {
        this.baseUrl = baseUrl;
        config = seed.getAsJsonObject("config");
        agreements = list(seed, "agreements");
        users = list(seed, "users");
        themes = list(seed, "themes");
        posts = list(seed, "posts");
        comments = list(seed, "comments");
        bulletins = list(seed, "bulletins");
        messages = list(seed, "messages");
        if (seed.has("sensitiveWords")) sensitive = seed.getAsJsonArray("sensitiveWords");
        for (JsonElement e : seed.getAsJsonArray("follows")) set(following, e.getAsJsonArray().get(0).getAsLong()).add(e.getAsJsonArray().get(1).getAsLong());
        for (JsonElement e : seed.getAsJsonArray("blocks")) set(blocking, e.getAsJsonArray().get(0).getAsLong()).add(e.getAsJsonArray().get(1).getAsLong());
        for (JsonElement e : seed.getAsJsonArray("praises")) praises.add(e.getAsJsonArray().get(0).getAsLong() + ":" + e.getAsJsonArray().get(1).getAsString());
        for (JsonElement e : seed.getAsJsonArray("favorites")) {
            JsonArray a = e.getAsJsonArray();
            favorites.put(a.get(0).getAsLong() + ":" + a.get(1).getAsString(), a.get(2).getAsLong());
        }
        for (JsonObject p : posts) fillPost(p, user(p.get("userId").getAsLong()));
    }

    /** An area's own seed file (backend/NAME): its themes, users, posts, comments, follows, blocks, favourites and messages, each optional. */
    JsonObject merge(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/pictures/", "\"" + baseUrl + "/pictures/");
            JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
            for (JsonElement e : optional(seed, "themes")) themes.add(e.getAsJsonObject());
            for (JsonElement e : optional(seed, "users")) users.add(e.getAsJsonObject());
            for (JsonElement e : optional(seed, "posts")) {
                JsonObject p = e.getAsJsonObject();
                fillPost(p, user(num(p, "userId")));
                posts.add(p);
            }
            for (JsonElement e : optional(seed, "comments")) comments.add(e.getAsJsonObject());
            for (JsonElement e : optional(seed, "follows")) set(following, e.getAsJsonArray().get(0).getAsLong()).add(e.getAsJsonArray().get(1).getAsLong());
            for (JsonElement e : optional(seed, "blocks")) set(blocking, e.getAsJsonArray().get(0).getAsLong()).add(e.getAsJsonArray().get(1).getAsLong());
            for (JsonElement e : optional(seed, "favorites")) {
                JsonArray a = e.getAsJsonArray();
                favorites.put(a.get(0).getAsLong() + ":" + a.get(1).getAsString(), a.get(2).getAsLong());
            }
            for (JsonElement e : optional(seed, "messages")) messages.add(e.getAsJsonObject());
            return seed;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray optional(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    static Store load(String baseUrl) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new Store(baseUrl, (JsonObject) absolute(seed, baseUrl));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seed addresses of served pictures and files ("/pictures/...") become full URLs of this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/pictures/") || s.startsWith("/files/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static <K, V> Set<V> set(Map<K, Set<V>> map, K key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    /** A new post takes its author's grade, session, area and coach, and the defaults of a passed, public post. */
    void fillPost(JsonObject p, JsonObject author) {
        def(p, "status", 0);
        def(p, "publishStatus", 1);
        def(p, "examineStatus", 1);
        def(p, "privateRelease", 1);
        def(p, "openComment", true);
        def(p, "grade", author.get("grade").getAsInt());
        def(p, "session", author.get("session").getAsInt());
        if (!p.has("areaId")) p.addProperty("areaId", str(author, "areaCode"));
        if (!p.has("coachId")) p.addProperty("coachId", str(author, "coachId"));
    }

    private static void def(JsonObject o, String key, Object value) {
        if (o.has(key)) return;
        if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, (Number) value);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    long now() {
        return System.currentTimeMillis();
    }

    String today() {
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }

    boolean isToday(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now(ZoneId.systemDefault()));
    }

    String newId(String prefix) {
        return prefix + now() + "" + (nextId++);
    }

    JsonObject findUser(String id) {
        for (JsonObject u : users) if (str(u, "userId").equals(id)) return u;
        return null;
    }

    JsonObject user(long id) {
        JsonObject u = findUser(String.valueOf(id));
        if (u == null) throw ApiError.notFound("用户" + id);
        return u;
    }

    /** Who acts for an account: an operator acts as the alias it is logged on to. */
    long actor(long id) {
        JsonObject u = user(id);
        return flag(u, "operate") && num(u, "shadowId") > 0 ? num(u, "shadowId") : id;
    }

    /** A user in the shape of the app's User / StudentInfoBean / RecommendationUser. */
    JsonObject brief(long id) {
        JsonObject u = user(id), out = new JsonObject();
        for (String k : BRIEF) if (u.has(k)) out.add(k, u.get(k));
        return out;
    }

    /** A user's own fields for output, without the server's bookkeeping. */
    JsonObject publicUser(long id) {
        JsonObject out = user(id).deepCopy();
        for (String k : USER_PRIVATE) out.remove(k);
        return out;
    }

    Set<Long> followers(long id) {
        Set<Long> out = new LinkedHashSet<>();
        for (Map.Entry<Long, Set<Long>> e : following.entrySet()) if (e.getValue().contains(id)) out.add(e.getKey());
        return out;
    }

    boolean follows(long a, long b) {
        return following.containsKey(a) && following.get(a).contains(b);
    }

    JsonObject theme(String key, String value) {
        for (JsonObject t : themes) if (str(t, key).equals(value)) return t;
        return null;
    }

    /** Not refused, not deleted and not private: what others may see. */
    boolean isPublic(JsonObject p) {
        return num(p, "status") == 0 && num(p, "publishStatus") == 1 && num(p, "privateRelease") != 2
                && num(p, "examineStatus") != 2;
    }

    /** Scope 1 same area, 3 same coach (教材), anything else the whole platform. */
    boolean inScope(JsonObject p, JsonObject viewer, int scope) {
        if (scope == 1) return str(p, "areaId").equals(str(viewer, "areaCode"));
        if (scope == 3) return str(p, "coachId").equals(str(viewer, "coachId"));
        return true;
    }

    static boolean pinned(JsonObject p, int scope) {
        return flag(p, scope == 1 ? "releaseTop" : scope == 3 ? "releaseCoachTop" : "releasePlatformTop");
    }

    static Comparator<JsonObject> newestFirst(String timeKey) {
        return (a, b) -> Long.compare(num(b, timeKey), num(a, timeKey));
    }

    int praiseCount(String ascriptionId) {
        int n = 0;
        for (String s : praises) if (s.endsWith(":" + ascriptionId)) n++;
        return n;
    }

    /** A post as the viewer sees it: author, theme, counts and the viewer's own praise/collect state. */
    JsonObject postView(JsonObject p, long viewer) {
        JsonObject out = p.deepCopy();
        String rid = str(p, "releaseId");
        out.add("user", brief(num(p, "userId")));
        JsonObject theme = theme("themeId", str(p, "themeId"));
        if (theme != null) {
            out.addProperty("themeName", str(theme, "themeName"));
            out.addProperty("themeImg", str(theme, "img"));
        }
        JsonArray starters = new JsonArray();
        for (String s : praises) {
            if (s.endsWith(":" + rid) && starters.size() < 3) starters.add(brief(Long.parseLong(s.substring(0, s.indexOf(':')))));
        }
        out.add("startPraiseList", starters);
        out.addProperty("praiseCount", praiseCount(rid));
        out.addProperty("praiseStatus", praises.contains(viewer + ":" + rid) ? 1 : 0);
        int commentCount = 0;
        for (JsonObject c : comments) if (str(c, "ascriptionId").equals(rid) && num(c, "status") == 0) commentCount++;
        out.addProperty("commentCount", commentCount);
        int favoriteCount = 0;
        for (String k : favorites.keySet()) if (k.endsWith(":" + rid)) favoriteCount++;
        out.addProperty("favoriteCount", favoriteCount);
        Long favoritedTime = favorites.get(viewer + ":" + rid);
        out.addProperty("favorited", favoritedTime != null);
        if (favoritedTime != null) out.addProperty("favoritedTime", favoritedTime);
        return out;
    }

    int usedToday(long userId, String what) {
        return dailyUse.getOrDefault(userId + ":" + today() + ":" + what, 0);
    }

    /** The word list's entries found in the text, in the list's order. */
    Set<String> sensitiveWords(String text) {
        Set<String> out = new LinkedHashSet<>();
        if (text == null) return out;
        for (JsonElement w : sensitive) if (text.contains(w.getAsString())) out.add(w.getAsString());
        return out;
    }

    /** Code 10101020301 with the words found in any of the texts, as the JSON array the app reads from msg. */
    void rejectSensitive(String... texts) {
        Set<String> found = new LinkedHashSet<>();
        for (String t : texts) found.addAll(sensitiveWords(t));
        if (found.isEmpty()) return;
        JsonArray words = new JsonArray();
        for (String w : found) words.add(w);
        throw new ApiError(400, 10101020301L, words.toString());
    }

    /** Code 10101020401 for a user whose subscription has run out (subscribeStatus 2). */
    void requireSubscription(long userId) {
        if (num(user(userId), "subscribeStatus") == 2) throw new ApiError(403, 10101020401L, "订阅已到期，功能暂不可用");
    }

    /** The comments and replies of a post or notice changed after `since`, in the app's CommentBean shape (CommentApi). */
    JsonArray commentViews(String ascriptionId, long since, long viewer) {
        return CommentApi.views(this, ascriptionId, since, viewer);
    }

    /** Sets standardStatus and standardList of a post's or notice's status answer for the viewer (CommentApi). */
    void standardFields(JsonObject status, String ascriptionId, long viewer) {
        CommentApi.standardFields(this, status, ascriptionId, viewer);
    }

    /** An unread message to a user about what another did (MessageApi lists it); none (null) to oneself. */
    JsonObject message(long to, long from, int eventType, int ascriptionType, String ascriptionId, String eventContent, String content) {
        if (to == from) return null;
        long time = now();
        for (JsonObject m : messages) time = Math.max(time, num(m, "createTime") + 1);
        JsonObject m = new JsonObject();
        m.addProperty("messageId", newId("M"));
        m.addProperty("toUserId", to);
        m.addProperty("fromUserId", from);
        m.addProperty("eventType", eventType);
        m.addProperty("ascriptionType", ascriptionType);
        m.addProperty("ascriptionId", ascriptionId);
        m.addProperty("eventContent", eventContent);
        m.addProperty("content", content);
        m.addProperty("createTime", time);
        m.addProperty("updateTime", time);
        m.addProperty("status", 0);
        messages.add(m);
        return m;
    }

    /** Who may post or comment: an operator only as an alias (10101020201), a student owing the norms exam after taking it (10101020105). */
    void mayAct(long id) {
        JsonObject u = user(id);
        if (flag(u, "operate") && num(u, "shadowId") <= 0) throw new ApiError(400, 10101020201L, "请先绑定马甲号");
        if (flag(user(actor(id)), "examRequired")) throw new ApiError(400, 10101020105L, "请先通过社区规范考试");
    }
}
