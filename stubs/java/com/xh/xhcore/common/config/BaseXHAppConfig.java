// Stand-in for the maker's core library config (not served): defaults an app config overrides.
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.matrix.APMConfig;
import com.xh.xhcore.common.statistic.strategy.IBuryConfig;
import com.xh.xhcore.common.statistic.strategy.XHBuryConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseXHAppConfig implements IXHAppConfig {
    @Override
    public boolean enableExtendDNS() {
        return false;
    }

    @Override
    public MicroServerVersion getMicroServerVersion() {
        return MicroServerVersion.VERSION2;
    }

    @Override
    public Map<String, String> getMicroServerDefaultMap() {
        return new HashMap<>();
    }

    @Override
    public DensityConfigBuilder getDensityConfigBuilder() {
        return null;
    }

    @Override
    public boolean isAppBuildTypeDebug() {
        return false;
    }

    @Override
    public boolean getAutoBindUnbindButterKnife() {
        return false;
    }

    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public IBuryConfig getBuryConfig() {
        return new XHBuryConfig();
    }

    @Override
    public APMConfig getAPMConfig() {
        return new APMConfig();
    }

    @Override
    public TinkerConfig getTinkerConfig() {
        return new TinkerConfig();
    }

    @Override
    public String getBuildTimeMillisFormatted() {
        return "";
    }
}
