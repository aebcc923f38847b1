// Stand-in for the app's back-end servers (not to be had here): the community-norms exam (SA101019) and its questions' content (question service SB103007), from backend/exam.json.
package com.xh.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ExamApi {
    static final long CODE_EXAM_TIMES = 10101020107L;

    static void register(Router r, Store s) {
        JsonObject data = load("/backend/exam.json");
        Map<String, JsonObject> bank = new LinkedHashMap<>();
        for (JsonElement q : data.getAsJsonArray("questions")) bank.put(Store.str(q.getAsJsonObject(), "questionId"), q.getAsJsonObject());
        addUsers(s, data);
        int count = data.get("questionCount").getAsInt(), passRight = data.get("passRightCount").getAsInt();
        int times = data.get("timesPerDay").getAsInt(), integral = data.get("passIntegral").getAsInt();
        /* userId -> the question ids of the exam the user is sitting. */
        Map<Long, List<String>> sitting = new HashMap<>();
        /* record id -> {userId, questionRecording}. */
        Map<String, JsonObject> records = new HashMap<>();

        r.add("GET", "/api/v1/exam/users/{id}/select/questions", c -> {
            long me = c.me();
            s.user(me);
            if (s.usedToday(me, "exam") >= times) throw timesUsed(times);
            List<String> ids = new ArrayList<>(bank.keySet());
            Collections.shuffle(ids);
            ids = new ArrayList<>(ids.subList(0, Math.min(count, ids.size())));
            sitting.put(me, ids);
            JsonArray list = new JsonArray();
            for (String id : ids) list.add(id);
            JsonObject out = new JsonObject();
            out.add("questionIdList", list);
            return out;
        });
        r.add("POST", "/api/v1/exam/users/{id}/submit", c -> {
            long me = c.me();
            JsonObject user = s.user(me);
            List<String> asked = sitting.get(me);
            if (asked == null) throw ApiError.bad("没有进行中的考试");
            if (s.usedToday(me, "exam") >= times) throw timesUsed(times);
            JsonArray answers = c.json().has("questionDtoList") ? c.json().getAsJsonArray("questionDtoList") : new JsonArray();
            JsonArray recording = new JsonArray();
            int right = 0;
            for (String qid : asked) {
                JsonObject given = null;
                for (JsonElement a : answers) if (a.isJsonObject() && qid.equals(Store.str(a.getAsJsonObject(), "questionId"))) given = a.getAsJsonObject();
                if (given == null) throw ApiError.bad("第" + (asked.indexOf(qid) + 1) + "题没有作答");
                JsonArray results = results(Store.str(given, "studentAnswer"));
                boolean ok = results.size() > 0 && bank.get(qid).get("answer").getAsString().equals(Store.str(results.get(0).getAsJsonObject(), "stuReply"));
                if (ok) right++;
                for (JsonElement e : results) e.getAsJsonObject().addProperty("proofreadResult", ok ? 1 : 2);
                JsonObject rec = given.deepCopy();
                rec.addProperty("studentAnswer", results.toString());
                rec.addProperty("count", 1);
                rec.addProperty("right", ok ? 1 : 0);
                rec.addProperty("accuracy", ok ? 1f : 0f);
                recording.add(rec);
            }
            sitting.remove(me);
            s.dailyUse.merge(me + ":" + s.today() + ":exam", 1, Integer::sum);
            boolean passed = right >= passRight;
            if (passed) {
                user.addProperty("examRequired", false);
                user.addProperty("integral", Store.num(user, "integral") + integral);
            }
            String id = s.newId("E");
            JsonObject record = new JsonObject();
            record.addProperty("userId", me);
            record.add("questionRecording", recording);
            records.put(id, record);
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("rightCount", right);
            out.addProperty("errorCount", asked.size() - right);
            out.addProperty("passStatus", passed ? 1 : 0);
            out.addProperty("displayAgain", !passed && s.usedToday(me, "exam") < times);
            return out;
        });
        r.add("POST", "/api/v1/exam/users/{id}/recording", c -> {
            JsonObject record = records.get(c.query.get("id"));
            if (record == null || Store.num(record, "userId") != c.me()) throw ApiError.notFound("答题记录");
            JsonObject out = new JsonObject();
            out.add("questionRecording", record.get("questionRecording").deepCopy());
            return out;
        });
        r.add("POST", "/api/v4/questions/queryQuestions", c -> {
            JsonArray out = new JsonArray();
            JsonElement ids = c.json().get("questionIdList");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject q = bank.get(id.getAsString());
                    if (q != null) out.add(content(q));
                }
            }
            return out;
        });
    }

    /** The question in the question service's form: a single choice of four, its answer among the answer files. */
    private static JsonObject content(JsonObject q) {
        JsonObject out = new JsonObject();
        out.addProperty("questionId", Store.str(q, "questionId"));
        out.addProperty("questionSystemType", 1);
        out.addProperty("questionUserType", 1);
        out.addProperty("stemContent", Store.str(q, "stemContent"));
        out.addProperty("stemContentType", 2);
        JsonObject answer = new JsonObject();
        answer.addProperty("index", 0);
        answer.addProperty("inputType", 1);
        answer.addProperty("answerContent", Store.str(q, "answer"));
        answer.addProperty("optionNum", 4);
        JsonArray files = new JsonArray();
        files.add(answer);
        out.add("answerFiles", files);
        return out;
    }

    /** A question's answer JSON: the list of results, each with the student's choice (stuReply). */
    private static JsonArray results(String studentAnswer) {
        try {
            JsonElement e = JsonParser.parseString(studentAnswer);
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
        }
        return new JsonArray();
    }

    private static ApiError timesUsed(int times) {
        return new ApiError(400, CODE_EXAM_TIMES, "今天的" + times + "次考试机会已用完，请明天再来");
    }

    /** A data file's "users" join the state, their seed picture addresses made full URLs of this server. */
    static void addUsers(Store s, JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : u.entrySet()) {
                if (f.getValue().isJsonPrimitive() && f.getValue().getAsString().startsWith("/pictures/")) f.setValue(new JsonPrimitive(s.baseUrl + f.getValue().getAsString()));
            }
            s.users.add(u);
        }
    }

    static JsonObject load(String name) {
        try (InputStreamReader in = new InputStreamReader(ExamApi.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
