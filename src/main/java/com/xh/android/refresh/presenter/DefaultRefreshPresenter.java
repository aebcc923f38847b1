/*
 * Concrete refresh presenter whose onRefresh does nothing.
 */
package com.xh.android.refresh.presenter;

import com.xh.android.refresh.view.BaseRefreshView;

public class DefaultRefreshPresenter extends BaseRefreshPresenter<BaseRefreshView> {
    @Override
    public void onRefresh() {

    }
}
