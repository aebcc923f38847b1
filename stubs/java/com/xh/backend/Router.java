// Stand-in for the app's back-end servers (not to be had here): matches a method and path against templates like /api/v1/users/{id}/home/page.
package com.xh.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Router {
    interface Handler {
        Object handle(Call call);
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.parts = template.substring(1).split("/");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    Router add(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
        return this;
    }

    /** The handler for the call's path, its {vars} put into vars; null when no template matches. */
    Handler match(String method, String path, Map<String, String> vars) {
        String[] segs = path.substring(1).split("/");
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != segs.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String p = r.parts[i];
                if (p.startsWith("{") && p.endsWith("}")) found.put(p.substring(1, p.length() - 1), segs[i]);
                else ok = p.equals(segs[i]);
            }
            if (ok) {
                vars.putAll(found);
                return r.handler;
            }
        }
        return null;
    }
}
