// Stand-in for the maker's core library (not served): factory of download proxies.
package com.xh.xhcore.common.http.strategy.xh.download;

public class XHDownloadProxy {
    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }
}
