// Stand-in for the maker's core library density helper (not served): unit conversion and the app's density adaptation.
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;

public class DensityUtil {
    private static DisplayMetrics metrics() {
        Context context = XhBaseApplication.getXhBaseApplication();
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float px2dp(float px) {
        return px / metrics().density;
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static float px2sp(float px) {
        return px / metrics().scaledDensity;
    }

    public static void setDefault(Activity activity) {
        IXHAppConfig config = XHAppConfigProxy.getInstance().getAppConfig();
        DensityConfigBuilder builder = config == null ? null : config.getDensityConfigBuilder();
        if (builder == null) return;
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = builder.getCustomDensity();
        Pair<Float, Float> basic = builder.getBasicWidthHeight();
        if (density <= 0 && basic != null) {
            density = Math.min(system.widthPixels, system.heightPixels) / Math.min(basic.first, basic.second);
        }
        if (density <= 0) return;
        float scaledDensity = builder.isForbidFontSizeChangeBySystem() ? density : density * system.scaledDensity / system.density;
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity);
        apply(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity);
    }

    public static void onActivityConfigChange(Activity activity) {
        setDefault(activity);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
