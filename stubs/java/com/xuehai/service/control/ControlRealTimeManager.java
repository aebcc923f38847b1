// Stand-in for the platform's usage-time control (com.xuehai.service, not served): no control applies at start; the platform's time-control broadcast ends the app's use.
package com.xuehai.service.control;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class ControlRealTimeManager {
    public static final String ACTION_TIME_CONTROL = "com.xuehai.service.control.action.TIME_CONTROL";
    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();
    private ControlRealTimeCallBack callBack;
    private Activity top;

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    public ControlRealTimeManager init(Context context) {
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { top = a; }
            public void onActivityDestroyed(Activity a) { if (top == a) top = null; }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (callBack != null && !(top instanceof SkipCheckControl)) callBack.onExit(top, new TimeControl());
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_TIME_CONTROL);
        if (Build.VERSION.SDK_INT >= 33) app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else app.registerReceiver(receiver, filter);
        return this;
    }

    public ControlRealTimeManager setControlCallBack(ControlRealTimeCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Returns true when the app is under control and the dialog took over; never the case here. */
    public boolean checkControl(ControlReq req, int type, ControlDialog.ControlCallBack callBack) {
        return false;
    }

    public interface ControlRealTimeCallBack {
        void onExit(Activity topActivity, TimeControl timeControl);
    }

    public interface SkipCheckControl {
    }
}
