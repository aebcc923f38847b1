// Stand-in for com.chu.refresh.core.listener.OnErrorViewListener (not served): an error view told the failure it shows.
package com.chu.refresh.core.listener;

public interface OnErrorViewListener {
    void onViewError(Throwable ex);
}
