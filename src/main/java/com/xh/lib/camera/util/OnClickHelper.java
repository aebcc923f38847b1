/*
 * Throttles clicks across the whole app through one static timestamp that every caller shares, and
 * can show a toast when a click is rejected.
 */
package com.xh.lib.camera.util;

import com.xh.view.ToastUtil;
import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * 防止快速重复点击
 */
public class OnClickHelper {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        // Rejected clicks leave lastClickTime unchanged: clicks at 1000, 1300 and 1550 ms are
        // accepted, rejected, accepted. A negative delta counts as a normal click.
        if (delta >= 0 && delta < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClickShowTips() {
        boolean fast = isFastDoubleClick();
        // When the application context is null no toast is shown, but the same result is returned.
        if (fast && XhBaseApplication.mContext != null) {
            ToastUtil.showShort(XhBaseApplication.mContext, "操作太快了，请稍后再试");
        }
        return fast;
    }
}
