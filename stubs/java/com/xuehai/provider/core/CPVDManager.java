// Stand-in for the platform's provider manager (com.xuehai.provider, not served): registers the app for launcher broadcasts.
package com.xuehai.provider.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class CPVDManager {
    public static void registerCPVD(Context context, String appCode, CPVDReceiver.BroadcastCallback callback) {
        CPVDReceiver receiver = new CPVDReceiver(callback);
        IntentFilter filter = new IntentFilter(CPVDReceiver.ACTION_LAUNCHER_LOGOUT);
        if (Build.VERSION.SDK_INT >= 33) context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else context.getApplicationContext().registerReceiver(receiver, filter);
    }
}
