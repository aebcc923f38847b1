// Stand-in for the maker's core library service directory (not served): resolves the app's service ids locally.
package com.xh.xhcore.common.http;

import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

public class XHMicroServer extends BaseMicroServer {
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    public void getMicroServiceIPList(XHRequestCallBack.HttpCallBack<String> callBack) {
        Map<String, String> map = defaultMap();
        if (map == null) {
            callBack.failed(-1, "no app config registered");
            return;
        }
        Map<String, String> urls = new TreeMap<>();
        for (String serverId : map.keySet()) urls.put(serverId, getServerUrl(serverId).getUrl());
        callBack.success(new Gson().toJson(urls));
    }
}
