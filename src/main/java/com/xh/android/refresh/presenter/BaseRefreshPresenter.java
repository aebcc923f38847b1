/*
 * Presenter base for refresh views, where concrete subclasses must supply onRefresh.
 */
package com.xh.android.refresh.presenter;

import com.xh.android.base.BasePresenter;
import com.xh.android.refresh.view.BaseRefreshView;

public abstract class BaseRefreshPresenter<TView extends BaseRefreshView> extends BasePresenter<TView> {
    /**
     * 页面刷新
     */
    public abstract void onRefresh();
}
