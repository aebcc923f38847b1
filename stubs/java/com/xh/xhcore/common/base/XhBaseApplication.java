// Stand-in for the maker's core library (xhcore, not served): application holding the process-wide context, main handler and app identity.
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.xh.logutils.LogManager;
import com.xh.logutils.UncaughtExceptionCallback;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public abstract class XhBaseApplication extends Application {
    public static Context mContext;
    public static Handler mMainHandler;
    public static String sPackageName;
    public static String sVersionName;
    private static XhBaseApplication sXhBaseApplication;

    public static XhBaseApplication getXhBaseApplication() {
        return sXhBaseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sXhBaseApplication = this;
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        sPackageName = getPackageName();
        try {
            sVersionName = getPackageManager().getPackageInfo(sPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        XHAppConfigProxy.getInstance().setAppConfig(getAppConfig());
        initRootUrlMap();
        LogManager.getInstance().setUncaughtExceptionCallback(getUncaughtExceptionCallBack());
    }

    protected abstract BaseXHAppConfig getAppConfig();

    public abstract void initRootUrlMap();

    public abstract boolean isAppKilled();

    public abstract UncaughtExceptionCallback getUncaughtExceptionCallBack();

    public abstract String getC();

    public abstract String getM();

    public abstract String getS();

    public String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(this);
        return user == null ? null : String.valueOf(user.getUserId());
    }

    public int getSchoolId() {
        CPVDUser user = CPVDUserData.getUser(this);
        return user == null ? 0 : user.getSchoolId();
    }
}
