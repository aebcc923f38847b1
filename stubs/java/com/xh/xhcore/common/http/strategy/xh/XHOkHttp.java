// Stand-in for the maker's core library (not served): the okhttp client and callback thread shared by the proxies.
package com.xh.xhcore.common.http.strategy.xh;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class XHOkHttp {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private XHOkHttp() {
    }

    public static OkHttpClient client(Long timeoutMillis, List<Interceptor> interceptors) {
        if (timeoutMillis == null && (interceptors == null || interceptors.isEmpty())) return CLIENT;
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        if (timeoutMillis != null) builder.callTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        if (interceptors != null) builder.interceptors().addAll(interceptors);
        return builder.build();
    }

    /** The "timeout" (ms) of a proxy's JSON parameters, or null. */
    public static Long timeoutOf(String jsonParams) {
        if (jsonParams == null || jsonParams.isEmpty()) return null;
        JsonElement timeout = JsonParser.parseString(jsonParams).getAsJsonObject().get("timeout");
        return timeout == null || timeout.isJsonNull() ? null : timeout.getAsLong();
    }

    public static void deliver(boolean toMainThread, Runnable runnable) {
        if (toMainThread) new Handler(Looper.getMainLooper()).post(runnable);
        else runnable.run();
    }

    public static String httpMsg(Request request, Response response, Exception e) {
        String msg = request.method() + " " + request.url();
        return response != null ? msg + " -> " + response.code() + " " + response.message() : msg + " -> " + e;
    }

    /** The message of a failed answer: the "msg" of its JSON body when there is one. */
    public static String failMsg(Response response, String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonElement msg = ((JsonObject) json).get("msg");
                if (msg != null && msg.isJsonPrimitive()) return msg.getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        return response.message().isEmpty() ? "HTTP " + response.code() : response.message();
    }
}
