// Stand-in for the rich-text library's core (com.oneday.text, not served): holds the application context.
package com.oneday.text;

import android.content.Context;

public class PowerTextCore {
    public static Context context = currentApplication();

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Context getContext() {
        if (context == null) context = currentApplication();
        return context;
    }
}
