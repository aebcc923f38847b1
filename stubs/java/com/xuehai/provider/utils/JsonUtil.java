// Stand-in for the platform's JSON helper (com.xuehai.provider, not served): Gson parsing, null when the text does not parse.
package com.xuehai.provider.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
