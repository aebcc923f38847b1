// Stand-in for the maker's core library (not served): holds the app config the application registers.
package com.xh.xhcore.common.config;

public class XHAppConfigProxy {
    private static final XHAppConfigProxy INSTANCE = new XHAppConfigProxy();
    private volatile IXHAppConfig appConfig;

    public static XHAppConfigProxy getInstance() {
        return INSTANCE;
    }

    public void setAppConfig(IXHAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public IXHAppConfig getAppConfig() {
        return appConfig;
    }

    public boolean isDensityModeEnable() {
        return appConfig != null && appConfig.getDensityConfigBuilder() != null;
    }
}
