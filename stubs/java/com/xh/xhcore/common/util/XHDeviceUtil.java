// Stand-in for the maker's core library device helper (not served): a random UUID kept per install.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XHDeviceUtil {
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xh_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
