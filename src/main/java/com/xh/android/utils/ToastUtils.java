package com.xh.android.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Toasts on the application context; calls from other threads are posted to the main thread.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        showShort(msg);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // Empty messages show nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(XhBaseApplication.mContext, msg, duration).show();
        } else {
            XhBaseApplication.mMainHandler.post(() -> Toast.makeText(XhBaseApplication.mContext, msg, duration).show());
        }
    }
}
