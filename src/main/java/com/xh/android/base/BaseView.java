/*
 * Extends the base view contract with a context getter and a structured HTTP-failure callback.
 */
package com.xh.android.base;

import android.content.Context;

import com.xh.android.bean.RequestFailBean;
import com.xh.xhcore.common.base.IBaseView;

public interface BaseView extends IBaseView {

    Context getContext();

    void httpFailed(RequestFailBean bean);
}
