// Stand-in for the maker's core library download proxy (not served): fetches the URL with okhttp into the save path.
package com.xh.xhcore.common.http.strategy.xh.download;

import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHOkHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHDownloadOkHttpProxy {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String url;
    private String savePath;
    private String requestJsonParams;
    private boolean exchangeToMainThread = true;
    private XHRequestCallBack.XHDownloadCallBack callback;

    public XHDownloadOkHttpProxy addHeader(String name, Object value) {
        headers.put(name, String.valueOf(value));
        return this;
    }

    public XHDownloadOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHDownloadOkHttpProxy setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public XHDownloadOkHttpProxy setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return this;
    }

    public XHDownloadOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHDownloadOkHttpProxy setCallback(XHRequestCallBack.XHDownloadCallBack callback) {
        this.callback = callback;
        return this;
    }

    /** Writes to a ".tmp" file beside the save path and renames it when complete; success gets the save path. */
    public XHDownloadOkHttpProxy request() {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(XHMicroServer.getInstance().redirect(url));
            for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
            request = builder.build();
        } catch (RuntimeException e) {
            fail(XHOkHttp.ERROR_NETWORK, String.valueOf(e.getMessage()));
            return this;
        }
        Call call = XHOkHttp.client(XHOkHttp.timeoutOf(requestJsonParams), null).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) fail(XHOkHttp.ERROR_NETWORK, "下载失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail(response.code(), XHOkHttp.failMsg(response, body == null ? "" : body.string()));
                        return;
                    }
                    File target = new File(savePath);
                    File tmp = new File(savePath + ".tmp");
                    File parent = target.getParentFile();
                    if (parent != null) parent.mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    if (!tmp.renameTo(target)) throw new IOException("cannot move " + tmp + " to " + target);
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                if (callback != null) XHOkHttp.deliver(exchangeToMainThread, () -> callback.success(savePath));
            }
        });
        return this;
    }

    private void fail(int code, String msg) {
        if (callback != null) XHOkHttp.deliver(exchangeToMainThread, () -> callback.failed(code, msg));
    }
}
