// Stand-in for the maker's core library config (not served): what an app hands to the core library.
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.matrix.APMConfig;
import com.xh.xhcore.common.statistic.strategy.IBuryConfig;

import java.util.Map;

public interface IXHAppConfig {
    enum MicroServerVersion { VERSION2 }

    boolean enableExtendDNS();

    MicroServerVersion getMicroServerVersion();

    Map<String, String> getMicroServerDefaultMap();

    DensityConfigBuilder getDensityConfigBuilder();

    boolean isAppBuildTypeDebug();

    boolean getAutoBindUnbindButterKnife();

    String getAppId();

    IBuryConfig getBuryConfig();

    APMConfig getAPMConfig();

    TinkerConfig getTinkerConfig();

    String getBuildTimeMillisFormatted();
}
