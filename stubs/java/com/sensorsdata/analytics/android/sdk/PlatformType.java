// Stand-in for the analytics fork's platform kinds (SensorsData private fork, not served).
package com.sensorsdata.analytics.android.sdk;

public enum PlatformType {
    ZTY_PAD
}
