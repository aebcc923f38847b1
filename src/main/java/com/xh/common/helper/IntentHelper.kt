/*
 * Builds an Intent that starts another installed app by its package name, or returns null when no
 * entry activity is found.
 */
package com.xh.common.helper

import android.app.Application
import android.content.Intent

/**
 * 意图构造助手 用于帮助调起应用
 */
object IntentHelper {
    /**
     * 获取启动应用的Intent
     */
    @JvmStatic
    fun getLaunchIntent(packageName: String, context: Application): Intent? {
        val packageManager = context.packageManager
        //先获取应用入口页
        var launchIntent = packageManager.getLaunchIntentForPackage(packageName)

        // 如果应用提供了LauncherActivity，则launchIntent不为空
        if (launchIntent != null) {
            // NEW_TASK is required because the caller holds an Application context rather than an
            // Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            return launchIntent
        }
        //如果应用未提供LauncherActivity，则尝试获取包名.launcher 如果有activity即可启动
        launchIntent = Intent(packageName + ".launcher")
        launchIntent.setPackage(packageName)
        val resolveInfos = packageManager.queryIntentActivities(launchIntent, 0)
        if (resolveInfos.isNotEmpty()) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

            return launchIntent
        }
        return null
    }
}
