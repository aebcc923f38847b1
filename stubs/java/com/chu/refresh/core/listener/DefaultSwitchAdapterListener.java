// Stand-in for com.chu.refresh.core.listener.DefaultSwitchAdapterListener (not served): an OnSwitchAdapterListener that does nothing.
package com.chu.refresh.core.listener;

public class DefaultSwitchAdapterListener implements OnSwitchAdapterListener {
    @Override
    public void switchEmptyAdapter() {
    }

    @Override
    public void switchListAdapter() {
    }
}
