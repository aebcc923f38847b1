// Stand-in for the UT device-id SDK's aid client (com.ta.utdid2.a.a, not served): no aid server is to be had,
// so the aid is derived on the device from the app key, the aid code and the device id, the same on every call.
package com.ta.utdid2.a;

import android.content.Context;

import java.util.UUID;

public class a {
    private static a instance;

    public static synchronized a a(Context context) {
        if (instance == null) instance = new a();
        return instance;
    }

    public String a(String appKey, String aidCode, String utdid) {
        return UUID.nameUUIDFromBytes((appKey + "|" + aidCode + "|" + utdid).getBytes()).toString();
    }

    public void a(String appKey, String aidCode, String utdid, com.ut.device.a callback) {
        if (callback != null) callback.a(1000, a(appKey, aidCode, utdid));
    }
}
