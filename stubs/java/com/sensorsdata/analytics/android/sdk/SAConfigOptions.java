// Stand-in for the analytics fork's start options (SensorsData private fork, not served).
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final PlatformType platformType;
    final String serverUrl;
    int autoTrackEventType;
    boolean javaScriptBridge;
    String anonymousId;

    public SAConfigOptions(PlatformType platformType, String serverUrl) {
        this.platformType = platformType;
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
        return this;
    }
}
