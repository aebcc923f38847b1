/*
 * Registered as an activity lifecycle listener, it compares, on every activity resume, today's
 * yyyy-MM-dd string with a date stored in XHSPUtil under a key that includes the current user id.
 * When they differ and the activity is not exempt, it starts the app's launch intent from that
 * activity. The stored date is written only through tag(), so until tag() runs for the current
 * user every non-exempt resume triggers a launch. init must run first, since nothing is checked
 * before the listener is registered.
 */
package com.xh.common.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.xh.common.helper.IntentHelper
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHSPUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlin.jvm.JvmStatic

/**
 * 用于检测App跨天后再次打开时，重新启动App
 *
 * 使用说明：
 * 在Application的onCreate中调用CheckAcrossDayManager.get().init(this)方法
 */
class CheckAcrossDayManager : Application.ActivityLifecycleCallbacks {

    /**
     * Marker: activities implementing it are never checked.
     */
    interface SkipCheckAcrossDay

    companion object {
        private const val KEY_CHECK_ACROSS_DAY_SAVE = "KEY_CHECK_ACROSS_DAY_SAVE"
        private const val TAG = "CheckAcrossDayManager"
        private val instance by lazy { CheckAcrossDayManager() }

        @JvmStatic
        fun get(): CheckAcrossDayManager {
            return instance
        }

        /**
         * 标记时间
         */
        @JvmStatic
        fun tag() {
            get().saveTime()
        }

        fun log(msg: String) {
            LogUtils.d(TAG, msg)
        }
    }

    /**
     * Matched by exact class, so subclasses of a listed activity are still checked.
     */
    private val skipClass = ArrayList<Class<Activity>>()

    @JvmOverloads
    fun init(context: Application, skipClass: List<Class<Activity>> = ArrayList()) {
        context.registerActivityLifecycleCallbacks(this)

        // Each init call replaces the skip list; the default is empty.
        this.skipClass.apply {
            clear()
            addAll(skipClass)
        }
    }

    /**
     * 存储时间, 格式为yyyy-MM-dd
     */
    private fun saveTime(time: Long = System.currentTimeMillis()) {
        // Reached from tag(); restart() does not call it, so the date stays old unless tag() runs
        // again.
        val saveTimeString = formatDate(time)
        log("saveTime($saveTimeString)")
        XHSPUtil.put(getSaveTimeKey(), saveTimeString)
    }

    private val saveTime: String
        /**
         * 获取保存的时间
         * @return String是时间字符串; 请查看formatDate()方法查看时间格式
         */
        get() {
            return XHSPUtil.getString(getSaveTimeKey())
        }

    private fun getSaveTimeKey(): String {
        // Because the key includes the user id, each user has a separate stored date and switching
        // users reads a different one.
        var userId = UserManager.getInstance().userId
        return KEY_CHECK_ACROSS_DAY_SAVE + "_" + userId
    }

    private fun check(activity: Activity) {
        log("检查：${activity::class.java.simpleName}")
        // The skip test runs first so exempt pages never read storage.
        if (isSkip(activity)) {
            log("跳过检查：${activity::class.java.simpleName}")
            return
        }

        if (checkIsSameDay()) {
            log("同一天：${activity::class.java.simpleName}")
            return
        }

        log("重启：${activity::class.java.simpleName}")
        restart(activity)
    }

    /**
     * 是否要跳过检查
     */
    private fun isSkip(activity: Activity): Boolean {
        return when {
            /* 实现了SkipCheckAcrossDay的页面不检查 */
            activity is SkipCheckAcrossDay -> {
                true
            }
            /* 在跳过列表中的页面不检查 */
            skipClass.contains(activity::class.java) -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 检查当前时间是否是和上一次保存的时间是同一天
     */
    private fun checkIsSameDay(date: Long = System.currentTimeMillis()): Boolean {
        // Any exception counts as a different day, which leads to a restart.
        return try {
            val saveTime = this.saveTime
            val currentTime = formatDate(date)
            log("checkIsSameDay(本地tag=$saveTime,当前时间=$currentTime)")
            saveTime == currentTime
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 将时间戳转换成字符串格式
     */
    private fun formatDate(date: Long): String {
        return try {
            // Formatting uses the default time zone, so "same day" means the same calendar day on
            // the device clock.
            SimpleDateFormat("yyyy-MM-dd").format(Date(date))
        } catch (e: Throwable) {
            ""
        }
    }

    private fun restart(activity: Activity) {
        val packageName = activity.packageName
        val application = activity.application
        val launchIntent = IntentHelper.getLaunchIntent(packageName, application)
        // With no launch intent nothing happens, and the next resume checks again.
        launchIntent?.let {
            activity.startActivity(launchIntent)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Resume is the only hook used, so the check repeats whenever any activity returns to the
        // foreground.
        check(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
