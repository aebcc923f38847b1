/*
 * Pairs an exception message with a RequestFailBean describing the failed request, and the setter
 * can replace that bean after construction.
 */
package com.xh.common.networkapi.exception;

import com.xh.android.bean.RequestFailBean;

/**
 *类描述 自定义异常
 *包名称：com.xh.common.networkapi.exception
 **/

public class NetworkException extends Exception {

    /**
     * Marked transient, so Java serialization of the exception drops it and a deserialised copy
     * returns null here.
     */
    private transient RequestFailBean requestFailBean;

    public NetworkException(String detailmessage, RequestFailBean requestFailBean) {
        super(detailmessage);
        this.requestFailBean = requestFailBean;
    }

    public RequestFailBean getRequestFailBean() {
        return requestFailBean;
    }

    public void setRequestFailBean(RequestFailBean requestFailBean) {
        this.requestFailBean = requestFailBean;
    }
}
