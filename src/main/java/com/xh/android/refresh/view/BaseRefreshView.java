package com.xh.android.refresh.view;

import com.xh.android.base.BaseView;

/**
 * View contract for a screen whose pull-down refresh is driven by its presenter.
 */
public interface BaseRefreshView extends BaseView {
    void setPullDownRefreshEnabled(boolean pullDownRefreshEnabled);

    void setAutoPullDownRefresh(boolean isAutoPullDownRefresh);

    void setRefreshType(int refreshType);

    void refreshBegin(int... when);

    void refreshComplete();

    void refreshError(Throwable throwable);
}
