// Stand-in for com.chu.refresh.core.RefreshController (not served): drives the SwipeRefreshLayout (id refreshFrameLayout) in rootView.
package com.chu.refresh.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chu.refresh.core.listener.OnRefreshListener;
import com.xh.common.R;

public class RefreshController<T> {
    protected static final int REFRESH = 1;
    protected static final int LOAD_MORE = 2;
    protected final Context context;
    protected final View rootView;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected SwipeRefreshLayout refreshLayout;
    protected boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private boolean pullDownRefreshEnabled = true;
    private boolean autoPullDownRefresh = true;
    private int refreshType = REFRESH;
    private boolean pendingRefresh;

    public RefreshController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void initView() {
        View view = rootView.findViewById(R.id.refreshFrameLayout);
        if (view instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) view;
            refreshLayout.setEnabled(pullDownRefreshEnabled);
            refreshLayout.setOnRefreshListener(this::onRefresh);
        }
    }

    /** Starts the first load when auto pull-down refresh is on (the default). */
    public void initData() {
        if (autoPullDownRefresh) refreshBegin();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        runPendingRefresh();
    }

    protected boolean hasRefreshListener() {
        return onRefreshListener != null;
    }

    /** A refresh begun before any listener was set runs once one is. */
    protected void runPendingRefresh() {
        if (pendingRefresh && hasRefreshListener()) {
            pendingRefresh = false;
            handler.post(this::onRefresh);
        }
    }

    public void setPullDownRefreshEnabled(boolean pullDownRefreshEnabled) {
        this.pullDownRefreshEnabled = pullDownRefreshEnabled;
        if (refreshLayout != null) refreshLayout.setEnabled(pullDownRefreshEnabled);
    }

    public boolean isAutoPullDownRefresh() {
        return autoPullDownRefresh;
    }

    public void setAutoPullDownRefresh(boolean autoPullDownRefresh) {
        this.autoPullDownRefresh = autoPullDownRefresh;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    /** Shows the refresh indicator and refreshes once the current work is done, after when[0] ms if given. */
    public void refreshBegin(int... when) {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
        handler.postDelayed(() -> {
            pendingRefresh = !hasRefreshListener();
            if (!pendingRefresh) onRefresh();
        }, when.length > 0 ? when[0] : 0);
    }

    public void onRefresh() {
        refreshing = true;
        refreshType = REFRESH;
        if (onRefreshListener != null) onRefreshListener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    public void refreshError(Throwable throwable) {
        refreshComplete();
    }
}
