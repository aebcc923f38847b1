/*
 * Broadcast receiver that ignores the intent's contents and reacts to every broadcast the same
 * way: it calls addTime(false) on the lifecycle manager singleton, then AppManager.appExit().
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.app.AppActivityLifecycleManager;
import com.xh.common.app.AppManager;

public class PlatformReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The AppMethodBeat.i/o pairs bracket the method for Matrix trace timing, using the same
        // id on entry and exit.
        AppMethodBeat.i(50610);
        AppActivityLifecycleManager.getInstance().addTime(false);
        AppManager.appExit();
        AppMethodBeat.o(50610);
    }
}
