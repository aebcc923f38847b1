// Stand-in for the maker's core library (not served): factory of upload proxies.
package com.xh.xhcore.common.http.strategy.xh.upload;

public class XHUploadProxy {
    public static XHUploadOkHttpProxy createOkHttp() {
        return new XHUploadOkHttpProxy();
    }
}
