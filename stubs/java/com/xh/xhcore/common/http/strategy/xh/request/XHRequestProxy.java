// Stand-in for the maker's core library (not served): factory of request proxies.
package com.xh.xhcore.common.http.strategy.xh.request;

public class XHRequestProxy {
    public static XHRequestOkHttpProxy createOkHttp() {
        return XHRequestOkHttpProxy.createOkHttp();
    }
}
