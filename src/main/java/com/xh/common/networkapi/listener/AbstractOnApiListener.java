/*
 * Adapts the HTTP callback to two abstract hooks. success passes the model straight to onSuccess.
 * failed packs the result code, the message and the inherited HTTP and business error texts into
 * one RequestFailBean and passes it to onError.
 */
package com.xh.common.networkapi.listener;

import com.xh.android.bean.RequestFailBean;
import com.xh.xhcore.common.http.XHRequestCallBack;

/**
 *类描述 网络请求抽象类
 **/

public abstract class AbstractOnApiListener<T> extends XHRequestCallBack.HttpCallBack<T> {

    @Override
    public void success(T model) {
        onSuccess(model);
    }

    @Override
    public void failed(int resCode, String message) {
        RequestFailBean requestFailBean = new RequestFailBean();
        requestFailBean.setErrorCode(resCode);
        requestFailBean.setTipInfo(message);
        requestFailBean.setUploadInfo(getHttpMsg());
        requestFailBean.setBusinessErrorMsg(getBusinessErrorMsg());

        onError(requestFailBean);
    }

    /**
     * Subclasses receive each failure only in this bean form, never as the separate code and
     * message.
     */
    public abstract void onError(RequestFailBean requestFailBean);

    public abstract void onSuccess(T data);

}
