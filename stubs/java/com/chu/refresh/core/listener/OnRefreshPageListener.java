// Stand-in for com.chu.refresh.core.listener.OnRefreshPageListener (not served): asked for page 1 on refresh, the next page on load-more.
package com.chu.refresh.core.listener;

public interface OnRefreshPageListener {
    void onRefresh(int page);
}
