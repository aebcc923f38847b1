// Stand-in for the maker's core library preferences helper (not served): one SharedPreferences file.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHSPUtil {
    private static SharedPreferences sp() {
        return XhBaseApplication.getXhBaseApplication().getSharedPreferences("xh_sp", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = sp().getAll().get(key);
        return value == null || (def != null && !def.getClass().isInstance(value)) ? def : (T) value;
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
