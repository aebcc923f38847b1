// Stand-in for the app's back-end servers (not to be had here): one request as a handler sees it.
package com.xh.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Call {
    final Map<String, String> vars;
    final Map<String, String> query;
    final Map<String, String> headers;
    final byte[] body;

    Call(Map<String, String> vars, Map<String, String> query, Map<String, String> headers, byte[] body) {
        this.vars = vars;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    /** The user a /users/{id}/ path speaks for. */
    long me() {
        return id("id");
    }

    long id(String var) {
        try {
            return Long.parseLong(vars.get(var));
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数错误: " + var);
        }
    }

    String var(String name) {
        return vars.get(name);
    }

    long qLong(String name, long def) {
        String v = query.get(name);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数错误: " + name);
        }
    }

    /** The "grade" header: the study period (20 初中, 30 高中) the app is showing. */
    int period() {
        String g = headers.get("grade");
        try {
            return g == null ? 20 : Integer.parseInt(g.trim()) / 10 * 10;
        } catch (NumberFormatException e) {
            return 20;
        }
    }

    JsonObject json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) throw ApiError.bad("请求体不是JSON对象");
        return e.getAsJsonObject();
    }
}
