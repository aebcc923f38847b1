// Stand-in for the maker's core library app helper (not served): version name and process kill.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHAppUtil {
    public static String getVersionName() {
        Context context = XhBaseApplication.getXhBaseApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }
}
