// Stand-in for the analytics auto-track hooks (SensorsData private fork, not served): clicks and shown fragments become events.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAutoTrackHelper {
    private static void track(String eventName, String key, String value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    public static void trackViewOnClick(View view) {
        if (view == null) return;
        // The SDK reports the view's resource entry name along with more properties, while this
        // stub sends only the numeric id, or an empty string when the view has none.
        String id = view.getId() == View.NO_ID ? "" : String.valueOf(view.getId());
        track("$AppClick", "$element_id", id);
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
        // The tab is ignored, so every tab selection gives the same event with no tab text.
        track("$AppClick", "$element_type", "TabLayout");
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
    }

    public static void trackFragmentResume(Object fragment) {
        if (fragment instanceof Fragment && ((Fragment) fragment).isHidden()) return;
        trackScreen(fragment);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) trackScreen(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser && fragment instanceof Fragment && ((Fragment) fragment).isResumed()) trackScreen(fragment);
    }

    private static void trackScreen(Object fragment) {
        if (SensorsDataAPI.sharedInstance().isTrackFragmentAppViewScreenEnabled()) {
            track("$AppViewScreen", "$screen_name", fragment.getClass().getName());
        }
    }
}
