/*
 * Singleton activity lifecycle callback that keeps every created activity in a list, whose last
 * entry is the "top", and tracks the most recently created or resumed one as the current activity.
 * When an activity is created, and whenever the screen flips between landscape and portrait, it
 * hides the navigation bar in landscape and shows the system UI in portrait on the current
 * activity's window. On resume and pause it attaches and detaches a global view unless the
 * activity is a special one. Usage time is measured from each resume and reported to AppManager on
 * pause or destroy, but only while read-storage permission is held. Each lifecycle event is also
 * written to a local log.
 */
package com.xh.common.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import com.xh.android.utils.Utils;
import com.xh.common.helper.PermissionHeleper;
import com.xh.common.manager.GlobalViewManager;
import com.xh.common.manager.LocalLogManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.xh.xhcore.common.util.XhPermissionUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/*
 * <p>
 * description:  App的Activity生命周期管理
 */
public class AppActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created and enabled in the constructor, so it runs from the first getInstance call; it is
     * disabled only by finishActivitys.
     */
    private OrientationEventListener orientationListener;
    /**
     * Null means unknown; onActivityCreated resets it so the next orientation event reapplies the
     * system UI for the new window.
     */
    private Boolean state;//是否横屏  true 横屏  false  竖屏

    /**
     * Start of the interval being measured, set on resume and after each recorded increment; 0
     * means nothing has been resumed yet, and addTime then does nothing.
     */
    private long time = 0;
    /**
     * Only read when an activity resumes or setShowGlobal is called.
     */
    private boolean showGlobal = false;

    /**
     * True from a resume until the following non-welcome pause; addTime records nothing while it
     * is false.
     */
    private boolean isRun = false;
    private boolean isNotNeedShow = false;
    private boolean isInit = false;
    /**
     * Window target for system UI changes; cleared only when that same activity is destroyed.
     */
    private Activity current;
    /**
     * 采用单例模式
     */
    private static AppActivityLifecycleManager sInstance = null;

    private AppActivityLifecycleManager() {
        orientationListener = new OrientationEventListener(XhBaseApplication.getXhBaseApplication()) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == -1) { //手机平放时，检测不到有效的角度
                    return;
                }

                // Decides orientation from the screen size, not from the angle. Rotating from 0 to
                // 10 degrees fires events but leaves the state unchanged, so the method returns
                // early; only a real landscape/portrait flip reapplies the UI.
                boolean isLanScape = XHScreenUtil.getScreenHeight() < XHScreenUtil.getScreenWidth();
                if (state == null || state != isLanScape) {
                    state = isLanScape;
                } else {
                    return;
                }

                setSystemUiVisibility();
            }
        };
        orientationListener.enable();
    }

    /**
     * Installs a listener that keeps reapplying the rule whenever the system changes the bars,
     * then applies the rule once immediately. Does nothing when there is no current activity.
     */
    private void setSystemUiVisibility() {
        if (current == null) {
            return;
        }
        final View decorView = current.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                boolean isLandScape = XHScreenUtil.getScreenHeight() < XHScreenUtil.getScreenWidth();
                // Example: in landscape a swipe shows the bars, visibility becomes VISIBLE, and
                // the navigation bar is hidden again in sticky immersive mode. In portrait, any
                // hidden flag is cleared back to VISIBLE.
                if (isLandScape && visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(hide);
                    Log.v("aaaaaaaaaaa", "hide1");
                } else if (!isLandScape && visibility != View.SYSTEM_UI_FLAG_VISIBLE) {
                    int show = View.SYSTEM_UI_FLAG_VISIBLE;
                    decorView.setSystemUiVisibility(show);
                    Log.v("aaaaaaaaaaa", "show1");
                }
            }
        });

        boolean isLandScape = XHScreenUtil.getScreenHeight() < XHScreenUtil.getScreenWidth();
        if (isLandScape) {
            int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(hide);
            Log.v("aaaaaaaaaaa", "hide");
        } else {
            int show = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(show);
            Log.v("aaaaaaaaaaa", "show");
        }
    }


    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Turning it on attaches the global view to the top activity at once unless that activity is
     * special. Turning it off only clears the flag; the view is removed on the next pause.
     */
    public void setShowGlobal(boolean show) {
        this.showGlobal = show;
        // 设置全局的显示
        if (showGlobal && !isSpecial(null)) {
            GlobalViewManager.Companion.getInstance()
                    .setActivityName(getTop().getClass().getSimpleName())
                    .addGlobalView(getTop());
        }
    }


    /**
     * Takes the class lock on every call; the instance is created once and never replaced.
     */
    public static AppActivityLifecycleManager getInstance() {
        synchronized (AppActivityLifecycleManager.class) {
            if (null == sInstance) {
                sInstance = new AppActivityLifecycleManager();
            }
        }
        return sInstance;
    }


    /**
     * 维护所有Activity的集合
     */
    private List<Activity> activityList = new ArrayList<>();

    /**
     * Activity 创建时触发，比onActivityStarted 会早触发
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Order of creation decides the top, so getTop returns the newest created activity, not
        // necessarily the one resumed last.
        activityList.add(activity);
        current = activity;
        // Forces the orientation listener to treat its next event as a change, so the new window
        // also gets the system UI applied.
        state = null;
        setSystemUiVisibility();
    }


    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.d("onActivityStarted");
        try {
            LocalLogManager.getInstance().doUseTimeLog(activity.getClass().getName() + "---------onActivityStarted-----------"+ System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        // The platform calls this only on API level 29 and later, after onCreate has finished.
        PermissionHeleper.INSTANCE.checkFilePermission(activity,null);
    }

    /**
     * Activity的其他操作onStarted，onResumed，onPaused，onStopped
     *
     * @param activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Updating current here retargets system UI changes when the user returns to an older
        // activity.
        current = activity;
        try {
            DensityUtil.setDefault(activity);
            checkInPlatformControl(activity);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Starts a new measured interval; the pause that follows turns it into an increment.
        time = System.currentTimeMillis();
        try {
            LocalLogManager.getInstance().doUseTimeLog(activity.getClass().getName() + "---------onActivityResumed-----------"+ System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        isNotNeedShow = isSpecial(activity);
        // 设置全局的显示
        if (showGlobal && !isNotNeedShow) {
            GlobalViewManager.Companion.getInstance()
                    .setActivityName(activity.getClass().getSimpleName())
                    .addGlobalView(activity);
        }
        // Set before the welcome check, so the welcome screen also counts as running.
        isRun = true;
        if ("WelcomeActivity".equals(activity.getClass().getSimpleName())) {
            return;
        }
        // AppManager.initTime is called only when read-storage permission is present, matching the
        // check in addTime.
        if (XhPermissionUtil.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AppManager.initTime(activity);
        }
    }

    private void checkInPlatformControl(Activity act) {
        if ("WelcomeActivity".equals(act.getClass().getSimpleName())) {
            return;
        }
        if ("GoodQuestionActivity".equals(act.getClass().getSimpleName())) {
            return;
        }
        if ("TZGoodQuestionActivity".equals(act.getClass().getSimpleName())) {
            return;
        }
        if ("YZYGoodQuestionActivity".equals(act.getClass().getSimpleName())) {
            return;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removal happens for every activity, special or not, and before the welcome check.
        GlobalViewManager.Companion.getInstance().removeGlobalView(activity);
        LogUtils.d("onActivityPaused");
        try {
            LocalLogManager.getInstance().doUseTimeLog(activity.getClass().getName() + "---------onActivityPaused-----------"+ System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The welcome screen returns here, so its pause neither records time nor clears isRun.
        if ("WelcomeActivity".equals(activity.getClass().getSimpleName())) {
            return;
        }
        // Must come before isRun is cleared: addTime returns early when isRun is false, so
        // swapping these lines would drop the interval.
        addTime(true);
        isRun = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.d("onActivityStopped");
        try {
            LocalLogManager.getInstance().doUseTimeLog(activity.getClass().getName() + "---------onActivityStopped-----------"+ System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 保存实例状态时触发
     * 根据自己的需求实现部分或全部
     * @param outState
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.d("onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            LocalLogManager.getInstance().doUseTimeLog(activity.getClass().getName() + "---------onActivityDestroyed-----------"+ System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because a normal pause already cleared isRun, this records time only if the activity was
        // destroyed while isRun was still true.
        if (!"WelcomeActivity".equals(activity.getClass().getSimpleName())) {
            addTime(false);
        }
        // Only the first matching entry is removed, and the order of the others is kept.
        if (!Utils.isListEmpty(activityList) && activityList.contains(activity)) {
            activityList.remove(activity);
        }
        // Compared by identity so that a newer current activity is not cleared when an older one
        // is destroyed.
        if (current == activity) {
            current = null;
        }

    }


    /**
     * 关闭所有未结束的Activity
     */
    public void finishActivitys() {
        // Stops orientation handling first, then finishes every activity in the list that is not
        // already finishing. An exception stops the loop and is only printed.
        orientationListener.disable();

        try {
            for (int i = 0; i < activityList.size(); i++) {
                Activity activity = activityList.get(i);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前的top activity
     */
    public Activity getTop() {
        // Returns null when the list is empty.
        return CollectionsKt.lastOrNull(activityList);
    }


    /**
     * A null argument falls back to the top activity, and a null top gives false. Matching uses
     * the exact simple class name, so a subclass with a different name does not count.
     */
    public boolean isSpecial(Activity activity) {
        if (null == activity) {
            activity = getTop();
        }
        if (null == activity) {
            return false;
        }
        return activity.getClass().getSimpleName().equals("DynamicIssueActivity")
                || activity.getClass().getSimpleName().equals("HandWriteActivity");
    }

    /**
     * 保存当前的时间
     */
    public void addTime(boolean isPause) {
        // The permission is checked against the top activity. The interval is then measured from
        // time to now and time is reset, so two calls never count the same span. Example: resume
        // at 1000 and pause at 6000 report 5000, leaving time at 6000.
        if (!XhPermissionUtil.hasPermissions(getTop(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        if (0 == time || !isRun) {
            return;
        }
        long timeIncrement = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        AppManager.addTime(timeIncrement, isPause, getTop());
    }
}
