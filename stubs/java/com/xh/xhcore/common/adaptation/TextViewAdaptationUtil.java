// Stand-in for the maker's core library text adaptation (not served): this host is no new-version note device.
package com.xh.xhcore.common.adaptation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.xh.xhcore.common.base.XhBaseApplication;

public class TextViewAdaptationUtil {
    public static boolean isNoteCreatedNewVersion() {
        return false;
    }

    public static float getAdaptationRadio() {
        Context context = XhBaseApplication.getXhBaseApplication();
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
    }

    public static void onActivityCreate(Activity activity) {
        activity.getResources().getDisplayMetrics().scaledDensity = getAdaptationRadio();
    }
}
