// Stand-in for the maker's core library memory watcher (not served): logs the system's memory warnings.
package com.xh.xhcore.common.oom;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.xh.xhcore.common.http.strategy.LogUtils;

public class OOMHelper {
    private static final String TAG = "OOMHelper";
    private static boolean registered;

    public static OOMHelper create() {
        return new OOMHelper();
    }

    public synchronized void init(Application application) {
        if (registered) return;
        registered = true;
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                LogUtils.w(TAG, "onTrimMemory level=" + level + ", used=" + usedMemory());
            }

            @Override
            public void onLowMemory() {
                LogUtils.w(TAG, "onLowMemory used=" + usedMemory());
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
    }

    private static long usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
