/*
 * Tracks daily app use per user and schedules alarms that first show a floating reminder and then
 * force an exit. Activity lifecycle callbacks feed elapsed time into addTime, which grows the
 * session counter timeStatistics and a daily upload total, saving both under per-user preference
 * keys. On resume, initTime works out how much of the daily allowance is left and sets an alarm
 * for either the reminder or the exit action. Stored records whose upload day is not today are
 * dropped. All state is static and shared, so thresholds set by setParams change every later
 * calculation.
 */
package com.xh.common.app;

import android.app.Activity;

import com.xh.android.bean.TotalLocal;
import com.xh.android.bean.WeekTimeRequest;
import com.xh.android.utils.Utils;
import com.xh.common.manager.LocalLogManager;
import com.xh.common.manager.UserManager;
import com.xh.common.mmkv.MmkvUtils;
import com.xh.common.networkapi.DurationApi;
import com.xh.common.receiver.InnerRecevier;
import com.xh.common.utils.AlarmUtils;
import com.xh.common.utils.TimeUtils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * <p>
 * 程序的状态管理操作类  也是伪停止界面时的控制类
 */

public class AppManager {

    /**
     * Daily allowance across all sessions; remaining time is always MAX minus the stored use time
     * minus timeStatistics.
     */
    private static long MAX = 10800000;//使用时间  单位毫秒 默认3小时

    public static long VIEW_FLOAT = 5100000;//显示悬浮框毫秒数 默认85分钟
    /**
     * The gap VIEW_EXIT - VIEW_FLOAT (300000 ms by default) is the warning window that the alarm
     * and stage checks below measure against.
     */
    public static long VIEW_EXIT = 5400000;//强制退出使用90分钟  5100000 ~ 5400000 继续使用悬浮框显示
    /**
     * Length of the pause that isStop enforces after stopTime.
     */
    private static long STOP = 15 * 60 * 1000;// 15分钟
    /**
     * Wall-clock time of the last end-of-activity call to addTime, restored by setLoacl; initTime
     * compares it with now to tell a brief switch from a real return.
     */
    private static long stopTime;

    /**
     * Milliseconds counted toward the daily upload record; reset by appExit and clear, and
     * reloaded by upload.
     */
    private static long total;
    /**
     * Use time of the current session, in milliseconds. saveStatistics(true) folds it into the
     * stored daily use time and resets it to zero.
     */
    private static long timeStatistics;
    /**
     * Time spent in DynamicIssueActivity, kept out of the limit but sent with the upload record.
     */
    private static long editTextPageUseTime=0L;
    private static long editPicturePageUseTime=0L;
    /**
     * Both keys get "_" plus the user id appended, so each user has separate records.
     */
    private static String KEY_USE_TIME = "KEY_USE_TIME";

    private static String KEY_USE_TIME_LOCAL = "KEY_USE_TIME_local";
    private static int TWO_SECONDS = 2 * 1000;
    private static int TWO_MINUTES = 2 * 1000 * 60;
    private static boolean enable = true;

    public static void setEnable(boolean enable) {
        AppManager.enable = enable;
    }
    /**
     * VIEW_FLOAT is derived from exit. For example, exit=5400000 gives 5100000, and exit=240000
     * gives 120000.
     */
    public static void setParams(boolean enable,long max,long exit,long stop){
        AppManager.enable=enable;
        MAX=max;
        VIEW_EXIT=exit;
        if(exit>300000){
            VIEW_FLOAT=exit-300000;
        }else{
            VIEW_FLOAT=exit/2;
        }
        STOP=stop;
    }

    public static boolean getUseable() {
        // Limits apply only when enabled and when none of the operate flag, dynamic-code login or
        // teacher role holds.
        return enable && !MmkvUtils.isOperate() && !UserManager.getInstance().isDynamicCodeLogin() && !UserManager.getInstance().isTeacher();
    }

    private AppManager() {

    }

    /**
     * 退出应用程序
     */
    public static void appExit() {
        // Activities are finished and both pending alarms cancelled before the services stop and
        // the process is killed.
        try {
            AppActivityLifecycleManager.getInstance().finishActivitys();
            total = 0;
            AlarmUtils.INSTANCE.cancel(AppActivityLifecycleManager.getInstance().getTop(), InnerRecevier.Companion.getALARM_SERVEICE());
            AlarmUtils.INSTANCE.cancel(AppActivityLifecycleManager.getInstance().getTop(), InnerRecevier.Companion.getALARM_EXIT());
            Utils.stopAppServices(XhBaseApplication.getXhBaseApplication());

            XHAppUtil.killProcess();
            System.exit(0);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static int getUseTime() {
        AppActivityLifecycleManager.getInstance().addTime(false);
        return (int) timeStatistics;
    }

    /**
     * Previous sessions today plus this one. For example, stored 3600000 plus session 600000
     * returns 4200000.
     */
    public static int getTotalUseTime() {
        AppActivityLifecycleManager.getInstance().addTime(false);
        TotalLocal local = getTotal();
        if (local == null) {
            return (int) timeStatistics;
        } else {
            return (int) (local.getUseTime() + timeStatistics);
        }
    }

    /**
     * Posted 2 s after an activity ends. It cancels whichever alarm initTime would have armed,
     * using the same thresholds. For example, with MAX=10800000 and stored use 10000000, r=800000
     * and the cut-off is 500000, so a session of 400000 cancels the reminder alarm.
     */
    private static Runnable run = () -> {
        if (!getUseable()) {
            return;
        }
        TotalLocal local = getTotal();
        long r = VIEW_EXIT;
        if (local != null) {
            r = (MAX - local.getUseTime());
        }
        String action;
        if (r < VIEW_EXIT) {
            if (timeStatistics < (r - (VIEW_EXIT - VIEW_FLOAT))) {//暂停后再次启动的时候使用时间未超过悬浮框时间
                action = InnerRecevier.Companion.getALARM_SERVEICE();
            } else {
                action = InnerRecevier.Companion.getALARM_EXIT();
            }
        } else {
            if (timeStatistics >= VIEW_FLOAT) {
                action = InnerRecevier.Companion.getALARM_EXIT();
            } else {
                action = InnerRecevier.Companion.getALARM_SERVEICE();
            }
        }
        AlarmUtils.INSTANCE.cancel(AppActivityLifecycleManager.getInstance().getTop(), action);
    };

    private static void remove() {
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-arms the reminder or exit alarm based on the remaining daily time r.
     */
    public static void initTime(Activity activity) {
        if (!getUseable()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        TotalLocal local = getTotal();
        if (local == null) {
            local = new TotalLocal();
        }
        // For example, MAX=10800000, stored 9000000 and session 1000000 give r=800000.
        final long r = (MAX - local.getUseTime() - timeStatistics);
        if (r <= 0) {
            // The allowance is used up, so the exit alarm fires with no delay.
            AlarmUtils.INSTANCE.setAlarm(AppActivityLifecycleManager.getInstance().getTop(), InnerRecevier.Companion.getALARM_EXIT(), 0);
            return;
        }

        long time;
        String action;

        // For the two editing activities it returns before remove, so the pending run still
        // cancels the alarm. For other activities the run is dropped and the alarm is re-armed
        // below.
        if (currentTime - stopTime < TWO_SECONDS) {//锁屏2秒钟之内不暂停
            if (activity.getClass().getSimpleName().equals("DynamicIssueActivity") || activity.getClass().getSimpleName().equals("HandWriteActivity")) {
                return;
            }
            remove();
        } else if (currentTime - stopTime > TWO_MINUTES) {//超过2分钟后重新打开需要把上次使用时间做叠加操作
            // r was computed before this fold, and the fold keeps the sum of stored time and
            // session time the same, so r stays valid while timeStatistics drops to zero.
            saveStatistics(true);
            if (activity.getClass().getSimpleName().equals("DynamicIssueActivity") || activity.getClass().getSimpleName().equals("HandWriteActivity")) {
                return;
            }
        }
        // With default thresholds: r=200000 and ts=0 shows the floating view now and exits in
        // 200000 ms. r=1000000 and ts=0 arms the reminder in 700000 ms. r=6000000 and ts=1000000
        // falls to the last branch and arms the reminder in 4100000 ms.
        if (r < (VIEW_EXIT - VIEW_FLOAT) && r + timeStatistics <= VIEW_EXIT) {
            time = r;
            AppActivityLifecycleManager.getInstance().setShowGlobal(true);//剩余时间不足时直接显示悬浮框
            action = InnerRecevier.Companion.getALARM_EXIT();//退出
        } else if (r + timeStatistics < VIEW_FLOAT) {
            time = r - (VIEW_EXIT - VIEW_FLOAT);
            action = InnerRecevier.Companion.getALARM_SERVEICE();//悬浮框
        } else if (r + timeStatistics <= VIEW_EXIT) {
            time = r - (VIEW_EXIT - VIEW_FLOAT);
            action = InnerRecevier.Companion.getALARM_SERVEICE();//悬浮框
        } else {
            if (timeStatistics > VIEW_FLOAT) {//使用超过悬浮框时间
                AppActivityLifecycleManager.getInstance().setShowGlobal(true);
                time = VIEW_EXIT - timeStatistics;
                action = InnerRecevier.Companion.getALARM_EXIT();
            } else {
                time = VIEW_FLOAT - timeStatistics;
                action = InnerRecevier.Companion.getALARM_SERVEICE();
            }
        }
        AlarmUtils.INSTANCE.setAlarm(AppActivityLifecycleManager.getInstance().getTop(), action, time);
    }

    public static void addTime(long time, boolean end, Activity activity) {
        if (!getUseable()) {
            return;
        }
        // Time in the two editing activities goes to separate counters and is zeroed, so it never
        // advances timeStatistics.
        if (activity != null) {
            if (activity.getClass().getSimpleName().equals("DynamicIssueActivity")) {
                editTextPageUseTime+=time;
                time = 0;
            } else if (activity.getClass().getSimpleName().equals("HandWriteActivity")) {
                editPicturePageUseTime+=time;
                time = 0;
            }
        }
        // An ending activity records stopTime and replaces any pending run with one due in 2000
        // ms.
        if (end) {
            stopTime = System.currentTimeMillis();
            remove();
            XhBaseApplication.mMainHandler.postDelayed(run, 2000);
        }
        timeStatistics = timeStatistics + time;
        saveStatistics(false);
        total = total + time;
        // The daily upload record is written only once total reaches 1000 ms.
        if (total < 1000) {
            return;
        }
        WeekTimeRequest request = getRequest();
        if (request == null) {
            request = new WeekTimeRequest();
        }
        request.setUploadTime(System.currentTimeMillis());
        request.setUseTime(total);
        request.setEditPicturePageUseTime(editPicturePageUseTime);
        request.setEditTextPageUseTime(editTextPageUseTime);
        XHSPUtil.put(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId(), JsonUtil.toJsonString(request));
    }

    /**
     * Writes the session state to the per-user record and the local log. When end is true, it
     * first moves timeStatistics into the stored use time.
     */
    private static void saveStatistics(boolean end) {
        TotalLocal local = getTotal();
        if (local == null) {
            local = new TotalLocal();
        }
        local.setUploadTime(System.currentTimeMillis());
        if (end) {
            local.setUseTime(local.getUseTime() + timeStatistics);
            timeStatistics = 0;
        }
        local.setTimeStatistics(timeStatistics);
        local.setStopTime(stopTime);
        LocalLogManager.getInstance().doUseTimeLog(JsonUtil.toJsonString(local));
        XHSPUtil.put(KEY_USE_TIME_LOCAL + "_" + UserManager.getInstance().getUserId(), JsonUtil.toJsonString(local));
    }

    /**
     * Returns null when nothing is stored. A record from another day is also removed and returns
     * null.
     */
    public static WeekTimeRequest getRequest() {
        String json = XHSPUtil.get(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId(), "");
        if ("".equals(json)) {
            return null;
        }
        WeekTimeRequest request = JsonUtil.parseObject(json, WeekTimeRequest.class);
        if (TimeUtils.getStartOfDay(request.getUploadTime()) != TimeUtils.getStartOfDay(System.currentTimeMillis())) {
            XHSPUtil.remove(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId());
            return null;
        }
        return request;
    }

    /**
     * Same day rule as getRequest. The raw stored JSON is also logged on each call.
     */
    public static TotalLocal getTotal() {
        String json = XHSPUtil.get(KEY_USE_TIME_LOCAL + "_" + UserManager.getInstance().getUserId(), "");
        LocalLogManager.getInstance().doUseTimeLog(System.currentTimeMillis() + "------getTotal:" + json);
        if ("".equals(json)) {
            return null;
        }
        TotalLocal local = JsonUtil.parseObject(json, TotalLocal.class);
        if (TimeUtils.getStartOfDay(local.getUploadTime()) != TimeUtils.getStartOfDay(System.currentTimeMillis())) {
            XHSPUtil.remove(KEY_USE_TIME_LOCAL + "_" + UserManager.getInstance().getUserId());
            return null;
        }
        return local;
    }

    /**
     * 是否可以继续使用
     */
    public static boolean canWork() {
        return getTotalUseTime() < MAX;
    }

    /**
     * 是否处于停止状态
     */
    public static boolean isStop() {
        // True while the session has reached VIEW_EXIT and less than STOP has passed since
        // stopTime, for example until stopTime + 900000 by default.
        return timeStatistics >= VIEW_EXIT && System.currentTimeMillis() < stopTime + STOP;
    }

    public static long getStop() {
        return STOP;
    }

    /**
     * 清楚数据
     */
    public static void clear() {
        // In-memory counters are reset only when the stored record is from today, but the stored
        // record is removed in every case.
        WeekTimeRequest request = getRequest();
        if (request != null) {
            if (TimeUtils.getStartOfDay(request.getUploadTime()) == TimeUtils.getStartOfDay(System.currentTimeMillis())) {
                total = 0;
                editTextPageUseTime = 0L;
                editPicturePageUseTime = 0L;
            }
        }
        XHSPUtil.remove(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId());
    }

    /**
     * 上传数据
     */
    public static void upload() {
        // Syncs total with today's stored record, or zeroes it, before sending.
        WeekTimeRequest request = getRequest();
        if (request != null && TimeUtils.getStartOfDay(request.getUploadTime()) == TimeUtils.getStartOfDay(System.currentTimeMillis())) {
            total = request.getUseTime();
        } else {
            total = 0;
            XHSPUtil.remove(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId());
        }
        DurationApi.upload();
    }

    public static void setLoacl() {
        TotalLocal local = getTotal();
        if (local != null && TimeUtils.getStartOfDay(local.getUploadTime()) == TimeUtils.getStartOfDay(System.currentTimeMillis())) {
            stopTime = local.getStopTime();
            timeStatistics = local.getTimeStatistics();
        } else {
            XHSPUtil.remove(KEY_USE_TIME_LOCAL + "_" + UserManager.getInstance().getUserId());
        }
    }

    /**
     * Marks the record as limit-reached when the session hit VIEW_EXIT.
     */
    public static void exitUpload() {
        WeekTimeRequest request = getRequest();
        if (request != null) {
            request.setUseLimit(timeStatistics >= VIEW_EXIT);
            XHSPUtil.put(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId(), JsonUtil.toJsonString(request));
        }
        DurationApi.upload();
    }

    /**
     * Whether the reminder stage has been reached. For example, r=3000000 needs timeStatistics >=
     * 2700000, and with r above VIEW_EXIT it needs timeStatistics >= VIEW_FLOAT.
     */
    public static boolean isSeveice() {
        if (AppActivityLifecycleManager.getInstance().isSpecial(null)) {
            return false;
        }
        TotalLocal local = getTotal();
        long r = VIEW_EXIT;
        if (local != null) {
            r = (MAX - local.getUseTime());
        }
        if (r < (VIEW_EXIT - VIEW_FLOAT)) {
            return true;
        } else if (r < VIEW_FLOAT) {
            return timeStatistics >= (r - (VIEW_EXIT - VIEW_FLOAT));
        } else if (r <= VIEW_EXIT) {
            return timeStatistics >= (r - (VIEW_EXIT - VIEW_FLOAT));
        } else {
            return (timeStatistics >= VIEW_FLOAT);
        }
    }

    /**
     * Exit is due once the session reaches r, or VIEW_EXIT when more than VIEW_EXIT remains.
     */
    public static boolean isExit() {
        if (AppActivityLifecycleManager.getInstance().isSpecial(null)) {
            return false;
        }
        TotalLocal local = getTotal();
        long r = VIEW_EXIT;
        if (local != null) {
            r = (MAX - local.getUseTime());
        }
        if (r < (VIEW_EXIT - VIEW_FLOAT)) {
            return timeStatistics >= (r);
        } else if (r < VIEW_FLOAT) {
            return timeStatistics >= (r);
        } else if (r <= VIEW_EXIT) {
            return timeStatistics >= (r);
        } else {
            return (timeStatistics >= VIEW_EXIT);
        }
    }

    /**
     * MAX in whole hours, truncated (10800000 gives 3), reported only inside the warning window.
     * Otherwise it returns 0.
     */
    public static int getMax() {
        if ((MAX - getTotalUseTime()) < (VIEW_EXIT - VIEW_FLOAT)) {
            return (int) (MAX / 60 / 60 / 1000);
        } else {
            return 0;
        }
    }

}
