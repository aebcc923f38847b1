/*
 * Window helpers for the status bar: setColor paints a solid bar colour, and setDarkMode makes the
 * status bar icons light.
 */
package com.xh.common.helper

import android.app.Activity
import android.view.View
import android.view.WindowManager

/**
 * 状态栏颜色及图标深浅
 */
object StatusBarHelper {

    @JvmStatic
    fun setColor(activity: Activity, color: Int) {
        activity.window.run {
            // Translucent status takes precedence over statusBarColor, so it is cleared before the
            // system-bar background flag and the colour are set.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
    }

    /**
     * 深色状态栏背景：图标和文字为浅色
     */
    @JvmStatic
    fun setDarkMode(activity: Activity) {
        activity.window.decorView.run {
            systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
