// Stand-in for com.chu.refresh.core.listener.OnRefreshListener (not served): called when a refresh starts.
package com.chu.refresh.core.listener;

public interface OnRefreshListener {
    void onRefresh();
}
