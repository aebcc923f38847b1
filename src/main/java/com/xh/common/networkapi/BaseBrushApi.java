package com.xh.common.networkapi;

import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy;

import java.util.List;
import java.util.Map;

/**
 * @Describe: 基本网络请求API
 */
public interface BaseBrushApi {
    /**
     * Get请求，请求体
     *
     * @param url      请求的url
     * @param body     body数据,可以是object对象也可以是map对象
     * @param listener 结果监听器
     */
    <T> XHRequestOkHttpProxy getRequest(String serverType, String url, Object body, AbstractOnApiListener<T> listener);

    /**
     * Get请求，查询参数
     *
     * @param url      请求的url
     * @param params   查询参数
     * @param listener 结果监听器
     */
    <T> XHRequestOkHttpProxy getRequest(String serverType, String url, Map<String, String> params, AbstractOnApiListener<T> listener);

    /**
     * POST请求，查询参数
     *
     * @param url      请求的url
     * @param params   map对象
     * @param listener 结果监听器
     */
    <T> XHRequestOkHttpProxy postRequest(String serverType, String url, Map<String, String> params, AbstractOnApiListener<T> listener);


    /**
     * POST请求，请求体
     *
     * @param url      请求的url
     * @param body     body数据,可以是object对象也可以是map对象
     * @param listener 结果监听器
     */
    <T> XHRequestOkHttpProxy postRequest(String serverType, String url, Object body, AbstractOnApiListener<T> listener);

    /**
     * PATCH请求，请求体
     *
     * @param url      请求的url
     * @param body     请求的数据
     * @param listener 结果监听器
     */
    <T> XHRequestOkHttpProxy patchRequest(String serverType, String url, Object body, AbstractOnApiListener<T> listener);

    /**
     * delete请求，请求体
     *
     * @param url      请求的url
     * @param body     单独的实体类对象数据
     * @param listener 结果监听器
     */
    <T> XHRequestOkHttpProxy deleteRequest(String serverType, String url, Object body, AbstractOnApiListener<T> listener);

    /**
     * delete请求，查询参数
     *
     * @param url      请求的url
     * @param params   map查询参数
     * @param listener 结果监听器
     */
    <T> XHRequestOkHttpProxy deleteRequest(String serverType, String url, Map<String, String> params, AbstractOnApiListener<T> listener);

    /**
     * 是否存在UserId
     */
    boolean checkUserNotEmpty();

    /**
     * 上传文件
     */
    XHUploadOkHttpProxy postFileRequest(String url, String localPath, AbstractOnApiListener<String> listener);
    /**
     * 上传多个文件
     */
    XHUploadOkHttpProxy postFileRequest(String url, List<String> localPath, AbstractOnApiListener<String> listener);
    /**
     * 下载文件
     *
     * @param url      请求的url
     * @param listener 结果监听器
     */
    XHDownloadOkHttpProxy downloadFileRequest(String url, String savePath, AbstractOnApiListener<String> listener);

    /**
     * Unlike downloadFileRequest, this returns no proxy, so callers have no handle to the
     * transfer. The implementation tries the box server first. If that fails, it runs
     * downloadFileRequest with the same url, savePath and listener. The listener never hears of
     * the box failure itself, only the result of whichever attempt finishes last.
     */
    void downloadFileRequestWithBox(String url, String savePath, AbstractOnApiListener<String> listener);
}
