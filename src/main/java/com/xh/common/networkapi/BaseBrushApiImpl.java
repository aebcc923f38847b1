/*
 * Implements the base request API by building one XHRequestOkHttpProxy per call: it adds the grade
 * header from HttpHeader, sets the server type, URL and method, and attaches either query
 * parameters or a body. It then registers the proxy through handle(), attaches the listener and
 * calls request(). Body-style GET and DELETE, and postBooleanRequest, go through brushRequest,
 * which stores the body with setBodyData; the other request methods build their proxies inline and
 * use setQueryParams or setRequestBody instead. Uploads and plain downloads use separate upload
 * and download proxies and adapt their callbacks to the caller's listener.
 * downloadFileRequestWithBox tries BoxServer first and falls back to a plain download on failure.
 */
package com.xh.common.networkapi;

import com.xh.android.bean.RequestFailBean;
import com.xh.common.helper.UserSubscriptionHelper;
import com.xh.common.manager.UserManager;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @Describe: 基本网络请求类
 */
public class BaseBrushApiImpl implements BaseBrushApi {

    /**
     * Get请求，请求体
     *
     * @param url      请求的url
     * @param body     body数据,可以是object对象也可以是map对象
     * @param listener 结果监听器
     */
    @Override
    public <T> XHRequestOkHttpProxy getRequest(final String serverType, String url, Object body, AbstractOnApiListener<T> listener) {
        // Delegates to brushRequest, so a non-null body is attached with setBodyData rather than
        // with setRequestBody as in the body POST, and callbacks are switched to the main thread.
        return brushRequest(serverType, url, body, "GET", true, listener);
    }

    /**
     * Get请求，查询参数
     *
     * @param url      请求的url
     * @param params   查询参数
     * @param listener 结果监听器
     */
    @Override
    public <T> XHRequestOkHttpProxy getRequest(String serverType, String url, Map<String, String> params, AbstractOnApiListener<T> listener) {
        // Each call gets a fresh proxy, and it is returned only after request() has been called,
        // so anything the caller changes on it happens after the request has started.
        XHRequestOkHttpProxy proxy = XHRequestProxy.createOkHttp();
        proxy.addHeader("grade", HttpHeader.getInstance().getPeriod());
        proxy.setServerType(serverType);
        proxy.setUrl(url);
        proxy.setMethod("GET");
        // A null map skips setQueryParams entirely, so a null argument sends no query parameters;
        // an empty map is still passed through to setQueryParams.
        if (params != null) proxy.setQueryParams(params);
        proxy.setExchangeToMainThread(true);
        // handle() registers the proxy with UserSubscriptionHelper before the callback is attached
        // and request() is called, so the registration is in place when the request runs.
        handle(proxy);
        proxy.setCallback(listener);
        proxy.request();
        return proxy;
    }

    /**
     * POST请求，查询参数
     *
     * @param url      请求的url
     * @param params   map对象
     * @param listener 结果监听器
     */
    @Override
    public <T> XHRequestOkHttpProxy postRequest(final String serverType, String url, Map<String, String> params, AbstractOnApiListener<T> listener) {
        // A Map argument, including a literal null, selects this overload over the Object body
        // version because Map is the more specific type; the map then goes out as query parameters
        // through setQueryParams, not as a body.
        XHRequestOkHttpProxy proxy = XHRequestProxy.createOkHttp();
        proxy.addHeader("grade", HttpHeader.getInstance().getPeriod());
        proxy.setServerType(serverType);
        proxy.setUrl(url);
        proxy.setMethod("POST");
        if (params != null) proxy.setQueryParams(params);
        proxy.setExchangeToMainThread(true);
        handle(proxy);
        proxy.setCallback(listener);
        proxy.request();
        return proxy;
    }


    /**
     * POST请求，请求体
     *
     * @param url      请求的url
     * @param body     body数据,可以是object对象也可以是map对象
     * @param listener 结果监听器
     */
    @Override
    public <T> XHRequestOkHttpProxy postRequest(String serverType, String url, Object body, AbstractOnApiListener<T> listener) {
        // Any argument whose static type is not Map lands here; a null body leaves the POST
        // without a body.
        XHRequestOkHttpProxy proxy = XHRequestProxy.createOkHttp();
        proxy.addHeader("grade", HttpHeader.getInstance().getPeriod());
        proxy.setServerType(serverType);
        proxy.setUrl(url);
        proxy.setMethod("POST");
        if (body != null) proxy.setRequestBody(body);
        proxy.setExchangeToMainThread(true);
        handle(proxy);
        proxy.setCallback(listener);
        proxy.request();
        return proxy;
    }

    /**
     * PATCH请求，请求体
     *
     * @param url      请求url
     * @param body     请求的数据
     * @param listener 结果监听器
     */
    @Override
    public <T> XHRequestOkHttpProxy patchRequest(String serverType, String url, Object body, AbstractOnApiListener<T> listener) {
        // Same sequence as the body POST, only with method PATCH; a null body sends the request
        // without one.
        XHRequestOkHttpProxy proxy = XHRequestProxy.createOkHttp();
        proxy.addHeader("grade", HttpHeader.getInstance().getPeriod());
        proxy.setServerType(serverType);
        proxy.setUrl(url);
        proxy.setMethod("PATCH");
        if (body != null) proxy.setRequestBody(body);
        proxy.setExchangeToMainThread(true);
        handle(proxy);
        proxy.setCallback(listener);
        proxy.request();
        return proxy;
    }

    /**
     * delete请求，请求体
     *
     * @param url      请求的url
     * @param body     单独的实体类对象数据
     * @param listener 结果监听器
     */
    @Override
    public <T> XHRequestOkHttpProxy deleteRequest(String serverType, String url, Object body, AbstractOnApiListener<T> listener) {
        // Body-style DELETE goes through brushRequest, so its body is stored with setBodyData like
        // the body GET, not with setRequestBody.
        return brushRequest(serverType, url, body, "DELETE", true, listener);
    }


    /**
     * delete请求，查询参数
     *
     * @param url      请求的url
     * @param params   map查询参数
     * @param listener 结果监听器
     */
    @Override
    public <T> XHRequestOkHttpProxy deleteRequest(String serverType, String url, Map<String, String> params, AbstractOnApiListener<T> listener) {
        // DELETE carrying only query parameters; a null map adds none.
        XHRequestOkHttpProxy proxy = XHRequestProxy.createOkHttp();
        proxy.addHeader("grade", HttpHeader.getInstance().getPeriod());
        proxy.setServerType(serverType);
        proxy.setUrl(url);
        proxy.setMethod("DELETE");
        if (params != null) proxy.setQueryParams(params);
        proxy.setExchangeToMainThread(true);
        handle(proxy);
        proxy.setCallback(listener);
        proxy.request();
        return proxy;
    }

    /**
     * 通用的 body式 请求
     *
     * @param url              请求的url
     * @param body             body数据,可以是object对象也可以是map对象
     * @param method           请求方法
     * @param exchangeToMain   是否切换成主线程回调
     * @param callBackListener 结果监听器
     */
    public <T> XHRequestOkHttpProxy brushRequest(final String serverType, String url, Object body, String method,
                                                 boolean exchangeToMain, AbstractOnApiListener<T> callBackListener) {
        // Shared by the body-style GET and DELETE and by postBooleanRequest. Unlike the inline
        // methods, it sets the server type before adding the grade header and lets the caller
        // choose the callback thread, though every caller in this class passes true.
        XHRequestOkHttpProxy proxy = XHRequestProxy.createOkHttp();
        proxy.setServerType(serverType);
        proxy.addHeader("grade", HttpHeader.getInstance().getPeriod());
        proxy.setUrl(url);
        proxy.setMethod(method);
        // Only a non-null body is attached; with a null body the proxy carries no body data.
        if (body != null) proxy.setBodyData(body);
        proxy.setExchangeToMainThread(exchangeToMain);
        handle(proxy);
        proxy.setCallback(callBackListener);
        proxy.request();
        return proxy;
    }

    /**
     * 上传文件
     */
    @Override
    public XHUploadOkHttpProxy postFileRequest(String url, String localPath, AbstractOnApiListener<String> listener) {
        // The extra path has two parts, the app's package name and then the current time in
        // milliseconds, so two uploads from this app get different extra paths unless they start
        // in the same millisecond.
        List<String> extraPath = new ArrayList<>(2);
        extraPath.add(XhBaseApplication.getXhBaseApplication().getPackageName());
        extraPath.add(String.valueOf(System.currentTimeMillis()));
        return XHUploadProxy.createOkHttp()
                .setUrl(url)
                .addHeader("grade", HttpHeader.getInstance().getPeriod())
                .setLocalPath(localPath)
                .setRequestJsonParams("{\"timeout\":30000}")
                .setExchangeToMainThread(true)
                .setAliyunExtraPath(extraPath)
                .setCallback(new XHRequestCallBack.XHUploadCallBack() {
                    // Success forwards only the response string and drops the request code. The
                    // listener is null-checked, so callers may pass null and ignore the result.
                    @Override
                    public void success(int requestCode, String response) {
                        if (Objects.nonNull(listener)) listener.success(response);
                    }

                    // Failure forwards both the code and the message to the listener unchanged.
                    @Override
                    public void failed(int requestCode, String msg) {
                        if (Objects.nonNull(listener)) listener.failed(requestCode, msg);
                    }
                }).request();
    }

    /**
     * 上传多个文件
     */
    @Override
    public XHUploadOkHttpProxy postFileRequest(String url, List<String> localPath, AbstractOnApiListener<String> listener) {
        // Same extra-path scheme as the single-file upload: package name, then current
        // milliseconds.
        List<String> extraPath = new ArrayList<>(2);
        extraPath.add(XhBaseApplication.getXhBaseApplication().getPackageName());
        extraPath.add(String.valueOf(System.currentTimeMillis()));
        // Converts the list to an array for setLocalPaths. A null list throws NullPointerException
        // here before any request is built, and an empty list yields an empty array.
        String[] paths = localPath.toArray(new String[localPath.size()]);
        return XHUploadProxy.createOkHttp()
                .addHeader("grade", HttpHeader.getInstance().getPeriod())
                .setUrl(url)
                .setLocalPaths(paths)
                .setRequestJsonParams("{\"timeout\":30000}")
                .setExchangeToMainThread(true)
                .setAliyunExtraPath(extraPath)
                .setCallback(new XHRequestCallBack.XHUploadCallBack() {
                    @Override
                    public void success(int requestCode, String response) {
                        if (Objects.nonNull(listener)) listener.success(response);
                    }

                    @Override
                    public void failed(int requestCode, String msg) {
                        if (Objects.nonNull(listener)) listener.failed(requestCode, msg);
                    }
                }).request();
    }

    /**
     * 下载文件
     */
    @Override
    public XHDownloadOkHttpProxy downloadFileRequest(String url, String savePath, AbstractOnApiListener<String> listener) {
        // Plain download with the grade header, URL, target path, null JSON parameters and
        // main-thread callbacks; the returned proxy has already been started by request().
        return XHDownloadProxy.createOkHttp()
              .addHeader("grade", HttpHeader.getInstance().getPeriod())
                .setUrl(url)
                .setSavePath(savePath)
                .setRequestJsonParams(null)
                .setExchangeToMainThread(true)
                .setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    // The download success callback carries no request code; its response string
                    // goes straight to the listener.
                    @Override
                    public void success(String response) {
                        if (Objects.nonNull(listener)) listener.success(response);
                    }

                    @Override
                    public void failed(int requestCode, String msg) {
                        if (Objects.nonNull(listener)) listener.failed(requestCode, msg);
                    }
                }).request();
    }

    @Override
    public void downloadFileRequestWithBox(String url, String savePath, AbstractOnApiListener<String> listener) {
        // The box download gets only the URL and the save path; no grade header is added on this
        // route unless it falls back to downloadFileRequest.
        FileServiceStatus.DownRequest downRequest = new FileServiceStatus.DownRequest(url, savePath);
        BoxServer.getInstance().download(downRequest, new FileServiceCallback.Download() {
            // beforeStart is ignored, so the proxy handed over there is never kept, and this
            // method returns nothing the caller could hold.
            @Override
            public void beforeStart(boolean internal, XHDownloadOkHttpProxy task) {

            }

            // The box failure code and message never reach the listener; the listener sees only
            // the outcome of the fallback download, whose own failure arrives through
            // listener.failed.
            @Override
            public void failed(int requestCode, String msg) {
                // 盒子下载失败时改用普通下载
                downloadFileRequest(url, savePath, listener);
            }

            // Box success is forwarded as is, with the same null check as the other callbacks.
            @Override
            public void success(String response) {
                if (Objects.nonNull(listener)) listener.success(response);
            }
        });
    }


    /**
     * 处理请求相关业务
     */
    public void handle(XHRequestOkHttpProxy proxy) {
        // Only the XHRequestOkHttpProxy requests built in this class pass through here; the upload
        // and download proxies do not.
        UserSubscriptionHelper.INSTANCE.registerOkHttp(proxy);
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        // Read from UserManager on each call, so every URL built with it uses the user current at
        // that moment.
        return UserManager.getInstance().getUserId();
    }

    /**
     * 判断用户是否不为空
     */
    public boolean checkUserNotEmpty() {
        // Subclasses call this to skip a request entirely when there is no user; it also fulfils
        // checkUserNotEmpty from BaseBrushApi.
        return UserManager.getInstance().isNotEmpty();
    }


    /**
     * Counts non-overlapping occurrences by cutting the input just past each match. For searchStr
     * "aa" and inputStr "aaaa", the cuts leave "aa" and then "", giving 2, while "aaa" gives 1.
     */
    public static int searchCount(String searchStr, String inputStr) {
        int count = 0;
        while (inputStr.indexOf(searchStr) != -1) {
            count++;
            inputStr = inputStr.substring(inputStr.indexOf(searchStr) + searchStr.length());
        }
        return count;
    }


    /**
     * post布尔请求
     */
    public XHRequestOkHttpProxy postBooleanRequest(final String serverType, String url, Object body, AbstractOnApiListener<Boolean> listener) {
        // Wraps the caller's Boolean listener in an Object listener and sends the body with POST
        // through brushRequest, with main-thread callbacks.
        return brushRequest(serverType, url, body, "POST", true, new AbstractOnApiListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                // The response value is discarded, so every successful response, whatever its
                // content, is reported as true and never as false.
                if (Objects.nonNull(listener)) listener.onSuccess(true);
            }


            @Override
            public void onError(RequestFailBean error) {
                // Errors pass through unchanged, so a failed request reaches the caller only
                // through onError.
                if (Objects.nonNull(listener)) listener.onError(error);
            }

        });
    }
}
