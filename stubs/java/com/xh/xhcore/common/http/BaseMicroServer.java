// Stand-in for the maker's core library service directory (not served): service id -> base URL from the app config, or the xh.server.url property.
package com.xh.xhcore.common.http;

import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;

import java.util.Map;

import okhttp3.HttpUrl;

public abstract class BaseMicroServer {
    public static final String SERVER_URL_PROPERTY = "xh.server.url";

    public static class ServerUrlUnify {
        private final String serverId;
        private final String url;

        public ServerUrlUnify(String serverId, String url) {
            this.serverId = serverId;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    protected static String overrideUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        return url == null || url.isEmpty() ? null : url.replaceAll("/+$", "");
    }

    protected Map<String, String> defaultMap() {
        IXHAppConfig config = XHAppConfigProxy.getInstance().getAppConfig();
        return config == null ? null : config.getMicroServerDefaultMap();
    }

    public ServerUrlUnify getServerUrl(String serverId) {
        String override = overrideUrl();
        if (override != null) return new ServerUrlUnify(serverId, override);
        Map<String, String> map = defaultMap();
        return new ServerUrlUnify(serverId, map == null ? null : map.get(serverId));
    }

    /** With xh.server.url set, an absolute URL goes to that server instead, keeping its path and query. */
    public String redirect(String url) {
        String override = overrideUrl();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (override == null || parsed == null) return url;
        String query = parsed.encodedQuery();
        return override + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }
}
