/*
 * Performs app-wide setup when the process starts, with onCreate doing most of it in a fixed
 * order. That order is lifecycle tracking, ButterKnife view injection for adapters, an RxJava
 * fallback error handler, and user data. Caches and local data are set up only when read-storage
 * permission is granted; the question-type framework and analytics follow. It then installs a
 * handler that turns particular server error codes into dialogs, toasts or navigation. Launcher
 * logout, real-time control exits and uncaught crashes all end in app exit or teardown.
 */
package com.xh.fellowstu.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.multidex.MultiDex;

import butterknife.ButterKnife;

import com.chu.adapter.config.AdapterConfig;
import com.chu.adapter.config.ViewInjector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.PlatformType;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.UserProperty;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.SpecialCodeHandler;
import com.xh.android.dialog.AlertDialogFragment;
import com.xh.android.utils.ToastUtils;
import com.xh.android.utils.Utils;
import com.xh.common.app.AppActivityLifecycleManager;
import com.xh.common.app.AppManager;
import com.xh.common.manager.CheckAcrossDayManager;
import com.xh.common.manager.UserManager;
import com.xh.common.mmkv.MmkvUtils;
import com.xh.fellowstu.AppRouter;
import com.xh.fellowstu.exam.ExamStartDialogFragment;
import com.xh.fellowstu.main.model.DynamicFocusModel;
import com.xh.lib.camera.util.VirtualKeyUtil;
import com.xh.logutils.UncaughtExceptionCallback;
import com.xh.questiontype.QTConfiguration;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHDeviceUtil;
import com.xh.xhcore.common.util.XhPermissionUtil;
import com.xuehai.provider.core.CPVDManager;
import com.xuehai.provider.core.CPVDReceiver;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.service.control.ControlRealTimeManager;
import com.xuehai.service.control.TimeControl;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AppApplication extends XhBaseApplication {
    /**
     * Server error codes, compared by exact value in the handler installed in onCreate.
     */
    private static final long CODE_BAD_CONTENT = 10101020301L;
    public static final long CODE_BAD_DYNAMIC_DELETE = 10101020109L;
    public static final long CODE_BAD_DYNAMIC_PRIVATE = 10101020118L;
    public static final long CODE_BAD_SUBSCRIBE_EXPIRES = 10101020401L;
    private static final long CODE_EXAM_SCORE = 10101020105L;
    private static final long CODE_EXAM_TIMES = 10101020107L;
    private static final long CODE_LOG_OUT = 10101020201L;
    private static final String SA_SERVER_URL = "";



    @Override
    public void onCreate() {
        // Each AppMethodBeat.i is paired with an AppMethodBeat.o of the same id on every return
        // path, including inside lambdas and callbacks.
        AppMethodBeat.i(3928);
        super.onCreate();
        registerActivityLifecycleCallbacks(AppActivityLifecycleManager.getInstance());
        VirtualKeyUtil.getNavigationBarHeight(this);

        MultiDex.install(this);
        initAdapter();
        initRxJava();
        initUser();
        // 有存储权限时才初始化缓存和数据
        if (XhPermissionUtil.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Marks the lifecycle manager as initialised only in this granted-permission branch,
            // so without the permission it stays uninitialised.
            AppActivityLifecycleManager.getInstance().setInit(true);
            // 初始化Mmkv缓存
            MmkvUtils.init();
            // 初始化数据
            AppManager.upload();
            AppManager.setLoacl();
        }

        // 初始化题型框架
        QTConfiguration.init(this, false);
        // 设置忽略半对模式
        QTConfiguration.setIgnoreHalfRight(true);

        initSensorsDataAPI();
        disableAPIDialog();

        DynamicFocusModel.resetRecommendation();

        // Returns true for the five codes it recognises and false for any other, reporting whether
        // the error was consumed here.
        SpecialCodeHandler.getInstance().setSpecialCodeHandler(((universalErrorBean, fragmentActivity) -> {
            AppMethodBeat.i(3939);
            long code = universalErrorBean.getCode();
            if (code == CODE_EXAM_TIMES) {
                // Shows the server's message in a single-button dialog with no title and no
                // cancel.
                new AlertDialogFragment()
                        .setHideTitle(true)
                        .setContent(universalErrorBean.getMsg())
                        .setHideCancel(true)
                        .setConfirmText("好的，我知道")
                        .show(fragmentActivity.getSupportFragmentManager());
                AppMethodBeat.o(3939);
                return true;
            } else if (code == CODE_EXAM_SCORE) {
                ExamStartDialogFragment examStartDialogFragment = new ExamStartDialogFragment();
                examStartDialogFragment.show(fragmentActivity.getSupportFragmentManager());
                AppMethodBeat.o(3939);
                return true;
            } else if (code == CODE_LOG_OUT) {
                ToastUtils.showShort("请先绑定马甲号");
                AppRouter.nextSockpuppet(fragmentActivity, true);
                AppMethodBeat.o(3939);
                return true;
            } else if (code == CODE_BAD_CONTENT) {
                String errorMsg = universalErrorBean.getMsg();
                // The message is parsed as a JSON array of strings.
                List<String> bees = new Gson().fromJson(errorMsg, new TypeToken<List<String>>() {}.getType());
                StringBuilder w = new StringBuilder("检测到敏感词：");
                if (bees.size() > 0) {
                    for (int i = 0; i < bees.size(); i++) {
                        w.append(bees.get(i)).append("、");
                    }
                }
                // Each word is followed by a separator, and the last character is dropped, so
                // ["a","b"] becomes "检测到敏感词：a、b".
                ToastUtils.showLong(w.substring(0, w.length() - 1));
                AppMethodBeat.o(3939);
                return true;
            } else if (code == CODE_BAD_SUBSCRIBE_EXPIRES) {
                AppMethodBeat.o(3939);
                return true;
            }
            AppMethodBeat.o(3939);
            return false;
        }));

        CheckAcrossDayManager.get().init(this);

        // Whatever activity or control triggers the exit callback, the whole app is closed.
        ControlRealTimeManager.get()
                .init(this)
                .setControlCallBack(new ControlRealTimeManager.ControlRealTimeCallBack() {
                    @Override
                    public void onExit(Activity topActivity, TimeControl timeControl) {
                        AppMethodBeat.i(3944);
                        AppManager.appExit();
                        AppMethodBeat.o(3944);
                    }
                });
        AppMethodBeat.o(3928);
    }

    private void initSensorsDataAPI() {
        AppMethodBeat.i(3929);
        // The device UUID becomes the anonymous id.
        SAConfigOptions saConfigOptions = new SAConfigOptions(PlatformType.ZTY_PAD, SA_SERVER_URL);
        saConfigOptions.setAutoTrackEventType(15);
        saConfigOptions.enableJavaScriptBridge(true);
        saConfigOptions.setAnonymousId(XHDeviceUtil.getUUID(this));
        // Starting with the options comes first, so the sharedInstance calls below act on the
        // configured instance.
        SensorsDataAPI.startWithConfigOptions(this, saConfigOptions);
        SensorsDataAPI.sharedInstance(this).trackFragmentAppViewScreen();

        // Logs in with the user id and attaches the school id as a user property.
        SensorsDataAPI.sharedInstance().login(getXHUserId(), new UserProperty(getSchoolId()).toJson());
        AppMethodBeat.o(3929);
    }

    @Override
    public void initRootUrlMap() {
        AppMethodBeat.i(3930);
        // Only logs; no root URLs are registered here.
        LogUtils.d("initRootUrlMap");
        AppMethodBeat.o(3930);
    }

    @Override
    protected void attachBaseContext(Context base) {
        AppMethodBeat.i(3931);
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext lets classes in secondary dex files load before
        // onCreate runs.
        MultiDex.install(this);
        AppMethodBeat.o(3931);
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        AppMethodBeat.i(3932);
        // A new config object is built on each call.
        AppFellowConfig appConfig = new AppFellowConfig();
        AppMethodBeat.o(3932);
        return appConfig;
    }

    private void initUser() {
        AppMethodBeat.i(3933);
        // 本地CPVD有用户数据时初始化UserManager
        if (CPVDUserData.getUser(this) != null) {
            // UserManager is initialised only when CPVD already holds a user; otherwise it is left
            // untouched here.
            UserManager.getInstance().init();
        }
        // The listener is registered whether or not a user exists, so a launcher logout always
        // exits the app.
        CPVDManager.registerCPVD(this, "CA101001", new CPVDReceiver.BroadcastCallback() {
            @Override
            public void onLauncherLogout() {
                AppMethodBeat.i(3904);
                super.onLauncherLogout();
                AppManager.appExit();
                AppMethodBeat.o(3904);
            }
        });
        AppMethodBeat.o(3933);
    }

    private void initRxJava() {
        AppMethodBeat.i(3934);
        // 兜底处理RxJava未被消费的异常，防止Application崩溃
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppMethodBeat.i(3906);
                // Errors are only logged, not rethrown, so the process keeps running.
                LogUtils.e("RxJavaDefError", throwable);
                AppMethodBeat.o(3906);
            }
        });
        AppMethodBeat.o(3934);
    }

    private void initAdapter() {
        AppMethodBeat.i(3935);
        // Adapter views are bound through ButterKnife, either against a target and container view
        // or against a whole activity.
        AdapterConfig.getInstance().setViewInjector(new ViewInjector() {
            @Override
            public void inject(Object target, View container) {
                AppMethodBeat.i(3923);
                ButterKnife.bind(target, container);
                AppMethodBeat.o(3923);
            }

            @Override
            public void inject(Activity activity) {
                AppMethodBeat.i(3924);
                ButterKnife.bind(activity);
                AppMethodBeat.o(3924);
            }
        });
        AppMethodBeat.o(3935);
    }

    @SuppressLint("PrivateApi")
    private void disableAPIDialog() {
        AppMethodBeat.i(3936);
        // Returns early below API 28, where the reflected field is not touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppMethodBeat.o(3936);
            return;
        }
        try {
            // Gets the current ActivityThread by reflection and sets its mHiddenApiWarningShown
            // flag to true; any reflection failure is printed and startup carries on.
            Class aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(3936);
    }

    @Override
    public boolean isAppKilled() {
        // Always reports the app as not killed.
        return false;
    }

    @Override
    public UncaughtExceptionCallback getUncaughtExceptionCallBack() {
        AppMethodBeat.i(3937);
        // On an uncaught exception, finishes the tracked activities, then stops the app's
        // services.
        UncaughtExceptionCallback uncaughtExceptionCallback = (thread, throwable) -> {
            AppMethodBeat.i(3938);
            AppActivityLifecycleManager.getInstance().finishActivitys();
            Utils.stopAppServices(XhBaseApplication.getXhBaseApplication());
            AppMethodBeat.o(3938);
        };
        AppMethodBeat.o(3937);
        return uncaughtExceptionCallback;
    }

    @Override
    public String getC() {
        return null;
    }

    @Override
    public String getM() {
        return null;
    }

    @Override
    public String getS() {
        return null;
    }
}
