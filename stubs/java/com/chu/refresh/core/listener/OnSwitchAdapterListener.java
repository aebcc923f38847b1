// Stand-in for com.chu.refresh.core.listener.OnSwitchAdapterListener (not served): told when the list switches between its empty and item states.
package com.chu.refresh.core.listener;

public interface OnSwitchAdapterListener {
    void switchEmptyAdapter();

    void switchListAdapter();
}
