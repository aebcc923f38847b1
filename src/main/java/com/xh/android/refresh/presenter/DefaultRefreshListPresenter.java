/*
 * Concrete list presenter for the raw BaseRefreshListView type, whose refresh callbacks are both
 * no-ops.
 */
package com.xh.android.refresh.presenter;

import com.xh.android.refresh.view.BaseRefreshListView;

public class DefaultRefreshListPresenter extends BaseRefreshListPresenter<BaseRefreshListView> {
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(int page) {

    }
}
