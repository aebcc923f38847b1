/*
 * Refresh presenter for paged lists whose two refresh callbacks do nothing until a subclass
 * overrides them.
 */
package com.xh.android.refresh.presenter;

import com.xh.android.refresh.view.BaseRefreshListView;

public class BaseRefreshListPresenter<TView extends BaseRefreshListView> extends BaseRefreshPresenter<TView> {
    @Override
    public void onRefresh() {
    }

    /**
     * 页面刷新
     */
    public void onRefresh(int page) {
    }

}
