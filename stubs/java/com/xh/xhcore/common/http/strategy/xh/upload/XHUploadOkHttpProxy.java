// Stand-in for the maker's core library upload proxy (not served): posts the files as multipart form data with okhttp.
package com.xh.xhcore.common.http.strategy.xh.upload;

import android.text.TextUtils;

import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHOkHttp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHUploadOkHttpProxy {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String> localPaths = new ArrayList<>();
    private String url;
    private String requestJsonParams;
    private boolean exchangeToMainThread = true;
    private List<String> aliyunExtraPath;
    private XHRequestCallBack.XHUploadCallBack callback;

    public XHUploadOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHUploadOkHttpProxy addHeader(String name, Object value) {
        headers.put(name, String.valueOf(value));
        return this;
    }

    public XHUploadOkHttpProxy setLocalPath(String localPath) {
        localPaths.clear();
        localPaths.add(localPath);
        return this;
    }

    public XHUploadOkHttpProxy setLocalPaths(String[] paths) {
        localPaths.clear();
        localPaths.addAll(Arrays.asList(paths));
        return this;
    }

    public XHUploadOkHttpProxy setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return this;
    }

    public XHUploadOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    /** Folder segments the file server stores the upload under, sent as the form field "extraPath". */
    public XHUploadOkHttpProxy setAliyunExtraPath(List<String> extraPath) {
        this.aliyunExtraPath = extraPath;
        return this;
    }

    public XHUploadOkHttpProxy setCallback(XHRequestCallBack.XHUploadCallBack callback) {
        this.callback = callback;
        return this;
    }

    /** Answers the callback with the HTTP code and the server's body as it came. */
    public XHUploadOkHttpProxy request() {
        Request request;
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String path : localPaths) {
                File file = new File(path);
                body.addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file));
            }
            if (aliyunExtraPath != null && !aliyunExtraPath.isEmpty()) body.addFormDataPart("extraPath", TextUtils.join("/", aliyunExtraPath));
            Request.Builder builder = new Request.Builder().url(XHMicroServer.getInstance().redirect(url)).post(body.build());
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
                if (!c.isCanceled()) fail(XHOkHttp.ERROR_NETWORK, "上传失败: " + e.getMessage());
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
                if (!response.isSuccessful()) {
                    fail(response.code(), XHOkHttp.failMsg(response, text));
                } else if (callback != null) {
                    XHOkHttp.deliver(exchangeToMainThread, () -> callback.success(response.code(), text));
                }
            }
        });
        return this;
    }

    private void fail(int code, String msg) {
        if (callback != null) XHOkHttp.deliver(exchangeToMainThread, () -> callback.failed(code, msg));
    }
}
