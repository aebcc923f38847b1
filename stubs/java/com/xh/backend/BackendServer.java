// Stand-in for the app's back-end servers (not to be had here): one local HTTP server for services SA101019, SB103007 and the file server.
package com.xh.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    /** A non-JSON answer: bytes with their content type. */
    static class Binary {
        final byte[] data;
        final String type;

        Binary(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Router router = new Router();
    private final String baseUrl;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        store = Store.load(baseUrl);
        ConfigApi.register(router, store);
        UserApi.register(router, store);
        ThemeApi.register(router, store);
        ReleaseApi.register(router, store);
        PostApi.register(router, store);
        FocusApi.register(router, store);
        NoticeApi.register(router, store);
        CommentApi.register(router, store);
        MessageApi.register(router, store);
        PersonApi.register(router, store);
        FileApi.register(router, store);
        PublishApi.register(router, store);
        DraftApi.register(router, store);
        UsageApi.register(router, store);
        ExamApi.register(router, store);
        ShadowApi.register(router, store);
        LabelApi.register(router, store);
        CreditApi.register(router, store);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one), state fresh from the seed. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("back-end stand-in at " + s.getBaseUrl() + "  (run the app with -Dxh.server.url=" + s.getBaseUrl() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        Map<String, String> vars = new HashMap<>();
        try {
            String path = ex.getRequestURI().getPath();
            Router.Handler handler = router.match(ex.getRequestMethod(), path, vars);
            if (handler == null) throw new ApiError(404, 404, "没有这个接口: " + ex.getRequestMethod() + " " + path);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            Call call = new Call(vars, parseQuery(ex.getRequestURI().getRawQuery()), headers,
                    ex.getRequestBody().readAllBytes());
            synchronized (store) {
                result = handler.handle(call);
                JsonObject me = vars.containsKey("id") ? store.findUser(vars.get("id")) : null;
                if (me != null && me.has("subscribeStatus")) {
                    ex.getResponseHeaders().set("subscribeStatus", me.get("subscribeStatus").getAsString());
                }
            }
        } catch (ApiError e) {
            status = e.status;
            result = e.body();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = new ApiError(500, 500, "服务器内部错误: " + e).body();
        }
        byte[] bytes;
        String type;
        if (result instanceof Binary) {
            bytes = ((Binary) result).data;
            type = ((Binary) result).type;
        } else if (result instanceof JsonElement) {
            bytes = result.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            bytes = (result == null ? "" : result.toString()).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return query;
    }
}
