// Stand-in for the maker's core library (not served): performance-monitor settings; nothing is monitored here.
package com.xh.xhcore.common.matrix;

public class APMConfig {
    private boolean enable;
    private boolean debugAPM;
    private String[] splashActivities = new String[0];

    public APMConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public APMConfig setDebugAPM(boolean debugAPM) {
        this.debugAPM = debugAPM;
        return this;
    }

    public APMConfig setSplashActivities(String... splashActivities) {
        this.splashActivities = splashActivities;
        return this;
    }
}
