// Stand-in for the analytics SDK (SensorsData private fork, not served): events pass the app's filter and go to the log, never to a server.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private SAConfigOptions options;
    private String loginId;
    private boolean trackFragmentAppViewScreen;
    private SensorsDataTrackEventCallBack trackEventCallBack;

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        // The context is ignored, and only the options are kept; until this is called, track drops
        // every event.
        INSTANCE.options = options;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public void trackFragmentAppViewScreen() {
        trackFragmentAppViewScreen = true;
    }

    boolean isTrackFragmentAppViewScreenEnabled() {
        return trackFragmentAppViewScreen;
    }

    public void login(String loginId, JSONObject properties) {
        this.loginId = loginId;
        track("$SignUp", properties);
    }

    public void setTrackEventCallBack(SensorsDataTrackEventCallBack callBack) {
        trackEventCallBack = callBack;
    }

    void track(String eventName, JSONObject properties) {
        if (options == null) return;
        JSONObject json = properties == null ? new JSONObject() : properties;
        SensorsDataTrackEventCallBack callBack = trackEventCallBack;
        if (callBack != null && !callBack.onTrackEvent(eventName, json)) return;
        Log.d(TAG, eventName + " distinct_id=" + (loginId != null ? loginId : options.anonymousId) + " " + json);
    }
}
