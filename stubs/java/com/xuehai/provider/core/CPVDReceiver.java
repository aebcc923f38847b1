// Stand-in for the platform's broadcast receiver (com.xuehai.provider, not served): hands a launcher logout to the app's callback.
package com.xuehai.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CPVDReceiver extends BroadcastReceiver {
    public static final String ACTION_LAUNCHER_LOGOUT = "com.xuehai.provider.action.LAUNCHER_LOGOUT";
    private final BroadcastCallback callback;

    public CPVDReceiver(BroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null && ACTION_LAUNCHER_LOGOUT.equals(intent.getAction())) callback.onLauncherLogout();
    }

    public static class BroadcastCallback {
        public void onLauncherLogout() {
        }
    }
}
