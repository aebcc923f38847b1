// Stand-in for the maker's core library request proxy (not served): sends the request with okhttp, parses the answer with gson.
package com.xh.xhcore.common.http.strategy.xh.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHOkHttp;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

public class XHRequestOkHttpProxy {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private String serverType;
    private String url;
    private String method = "GET";
    private Object bodyData;
    private Object requestBody;
    private Long timeout;
    private boolean exchangeToMainThread = true;
    private XHRequestCallBack.HttpCallBack<?> callback;
    private List<Interceptor> interceptors;
    private volatile Call call;
    private volatile boolean canceled;

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }

    public XHRequestOkHttpProxy addHeader(String name, Object value) {
        headers.put(name, String.valueOf(value));
        return this;
    }

    public XHRequestOkHttpProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    public XHRequestOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    /** GET sends the data as query parameters, other methods as a JSON body. */
    public XHRequestOkHttpProxy setBodyData(Object bodyData) {
        this.bodyData = bodyData;
        return this;
    }

    /** Always a JSON body. */
    public XHRequestOkHttpProxy setRequestBody(Object requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public XHRequestOkHttpProxy setQueryParams(Map<String, String> params) {
        queryParams.putAll(params);
        return this;
    }

    public XHRequestOkHttpProxy setTimeout(long timeoutMillis) {
        this.timeout = timeoutMillis;
        return this;
    }

    public boolean getExchangeToMainThread() {
        return exchangeToMainThread;
    }

    public void setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
    }

    public XHRequestCallBack.HttpCallBack<?> getCallback() {
        return callback;
    }

    public void setCallback(XHRequestCallBack.HttpCallBack<?> callback) {
        this.callback = callback;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public void setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /** The full address: the service's base URL (see XHMicroServer) joined with the path. */
    public String getBusinessUrl() {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) return XHMicroServer.getInstance().redirect(url);
        String base = serverType == null ? null : XHMicroServer.getInstance().getServerUrl(serverType).getUrl();
        if (base == null) return url;
        return base.replaceAll("/+$", "") + (url.startsWith("/") ? url : "/" + url);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) current.cancel();
    }

    public void request() {
        Request request;
        try {
            HttpUrl httpUrl = HttpUrl.parse(String.valueOf(getBusinessUrl()));
            if (httpUrl == null) throw new IllegalArgumentException("no address for " + serverType + " " + url);
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : queryParams.entrySet()) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            RequestBody body = null;
            if (requestBody != null) body = jsonBody(requestBody);
            else if (bodyData != null && "GET".equals(method)) addQuery(urlBuilder, bodyData);
            else if (bodyData != null) body = jsonBody(bodyData);
            if (body == null && HttpMethod.requiresRequestBody(method)) body = RequestBody.create(JSON, "");
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, body);
            for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
            request = builder.build();
        } catch (RuntimeException e) {
            fail(XHOkHttp.ERROR_NETWORK, e.getMessage(), method + " " + url + " -> " + e, null);
            return;
        }
        call = XHOkHttp.client(timeout, interceptors).newCall(request);
        if (canceled) call.cancel();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!canceled) fail(XHOkHttp.ERROR_NETWORK, "网络请求失败", XHOkHttp.httpMsg(c.request(), null, e), null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                if (canceled) return;
                String httpMsg = XHOkHttp.httpMsg(c.request(), response, null);
                if (!response.isSuccessful()) {
                    fail(response.code(), XHOkHttp.failMsg(response, text), httpMsg, text);
                    return;
                }
                Object value;
                try {
                    value = parse(text);
                } catch (RuntimeException e) {
                    fail(XHOkHttp.ERROR_PARSE, "数据解析失败", httpMsg + " " + e, text);
                    return;
                }
                succeed(value);
            }
        });
    }

    private Object parse(String text) {
        if (callback == null) return text;
        Type type = callback.getResultType();
        return type == String.class || type == Object.class ? text : GSON.fromJson(text, type);
    }

    @SuppressWarnings("unchecked")
    private void succeed(Object value) {
        XHRequestCallBack.HttpCallBack<Object> cb = (XHRequestCallBack.HttpCallBack<Object>) callback;
        if (cb != null) XHOkHttp.deliver(exchangeToMainThread, () -> cb.success(value));
    }

    private void fail(int code, String msg, String httpMsg, String businessErrorMsg) {
        XHRequestCallBack.HttpCallBack<?> cb = callback;
        if (cb == null) return;
        XHOkHttp.deliver(exchangeToMainThread, () -> {
            cb.setHttpMsg(httpMsg);
            cb.setBusinessErrorMsg(businessErrorMsg);
            cb.failed(code, msg);
        });
    }

    private static RequestBody jsonBody(Object data) {
        return RequestBody.create(JSON, data instanceof String ? (String) data : GSON.toJson(data));
    }

    private static void addQuery(HttpUrl.Builder builder, Object data) {
        JsonElement tree = GSON.toJsonTree(data, data instanceof Map ? Map.class : data.getClass());
        if (!tree.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> e : ((JsonObject) tree).entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) builder.addQueryParameter(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }
}
