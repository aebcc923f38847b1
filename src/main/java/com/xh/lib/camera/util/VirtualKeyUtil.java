/*
 * Reads the system navigation bar height from platform resources and caches it in a static field.
 */
package com.xh.lib.camera.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 虚拟按键(导航栏)
 */
public class VirtualKeyUtil {
    private static int navigationBarHeight = -1;

    /**
     * 导航栏高度,第一次读取后缓存
     */
    public static int getNavigationBarHeight(Context context) {
        // -1 means not read yet. A missing resource caches 0, so later calls also skip the lookup.
        if (navigationBarHeight < 0) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }
        return navigationBarHeight;
    }
}
