// Stand-in for the platform's usage-time control (com.xuehai.service, not served): no control applies here, so use is always allowed.
package com.xuehai.service.control;

import android.app.Activity;
import android.content.Context;

public class ControlRealTimeManager {
    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();
    private ControlRealTimeCallBack callBack;

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    public ControlRealTimeManager init(Context context) {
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
