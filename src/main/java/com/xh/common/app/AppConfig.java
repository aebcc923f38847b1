/*
 * Gives the base app framework this app's fixed settings: an app id, extended DNS, the version-2
 * micro-service scheme, width-based density adaptation, tracking and APM settings. It also
 * supplies a map from service ids to base URLs, chosen by the environment type stored in
 * UserManager. The map is rebuilt on every request, so a change of environment takes effect the
 * next time the framework asks for it.
 */
package com.xh.common.app;

import android.util.Pair;

import com.xh.common.manager.UserManager;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.TinkerConfig;
import com.xh.xhcore.common.matrix.APMConfig;
import com.xh.xhcore.common.statistic.strategy.IBuryConfig;
import com.xh.xhcore.common.statistic.strategy.XHBuryConfig;

import java.util.HashMap;
import java.util.Map;

public class AppConfig extends BaseXHAppConfig {

    private static final String BASE_URL_FOR_PRODUCT = "https://fellow.service.example";
    private static final String BASE_URL_FOR_DEV = "http://192.168.5.78:9667";     //  dev
    private static final String BASE_URL_FOR_STAGING = "http://fellow-staging.service.example";     //  staging
        private static final String BASE_URL_FOR_TEST = "http://fellow.test.example";     //  test
    private static final String BASE_CONTROL_SERVICE = "https://control.service.example";
    public static final String BASE_FILE_OSS_UPLOAD_URL = "https://filesoss.service.example/XHFileServer/file/upload/CA101006";
    public static final String BATCH_UPLOAD_URL = "https://filesoss.service.example/XHFileServer/file/zip/upload/CA101006";
    /**
     * These service ids are the keys of the map built below.
     */
    public static final String APP_SERVICE_ID = "SA101019";
    public static final String CONTROL_SERVICE = "SB103015";
    public static final String BOOK_STORE_QUESTION_SERVICE = "SB103007";

    private static final String QUESTION_ROOT_URL_PRODUCT = "https://question.service.example/";
    private static final String QUESTION_ROOT_URL_FOR_DEV = "https://question.dev.example/";
    private static final String QUESTION_ROOT_URL_FOR_TEST = "https://question.test.example/";

    /**
     * The control service URL is the same in every environment. Staging pairs its own app service
     * URL with the production question root. Example: type 4 maps the app service to staging and
     * the question service to production, and any type other than 2, 3 or 4 falls back to
     * production.
     */
    private Map<String, String> newMicroServerDefaultMap() {
        Map<String, String> newMap = new HashMap<>();
        int curEnvType = UserManager.getInstance().getEnvironmentType();
        // 3: dev, 2: test, 4: staging, 其他: product
        if (curEnvType == 3) {
            newMap.put(APP_SERVICE_ID, BASE_URL_FOR_DEV);
            newMap.put(BOOK_STORE_QUESTION_SERVICE, QUESTION_ROOT_URL_FOR_DEV);
            newMap.put(CONTROL_SERVICE, BASE_CONTROL_SERVICE);
        } else if (curEnvType == 2) {
            newMap.put(APP_SERVICE_ID, BASE_URL_FOR_TEST);
            newMap.put(BOOK_STORE_QUESTION_SERVICE, QUESTION_ROOT_URL_FOR_TEST);
            newMap.put(CONTROL_SERVICE, BASE_CONTROL_SERVICE);
        } else if (curEnvType == 4) {
            newMap.put(APP_SERVICE_ID, BASE_URL_FOR_STAGING);
            newMap.put(BOOK_STORE_QUESTION_SERVICE, QUESTION_ROOT_URL_PRODUCT);
            newMap.put(CONTROL_SERVICE, BASE_CONTROL_SERVICE);
        } else {
            newMap.put(APP_SERVICE_ID, BASE_URL_FOR_PRODUCT);
            newMap.put(BOOK_STORE_QUESTION_SERVICE, QUESTION_ROOT_URL_PRODUCT);
            newMap.put(CONTROL_SERVICE, BASE_CONTROL_SERVICE);
        }
        return newMap;
    }

    @Override
    public boolean enableExtendDNS(){
        return true;
    }

    @Override
    public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
        return IXHAppConfig.MicroServerVersion.VERSION2;
    }

    @Override
    public Map<String, String> getMicroServerDefaultMap() {
        // Returns a new map on each call instead of a cached one.
        return newMicroServerDefaultMap();
    }

    @Override
    public DensityConfigBuilder getDensityConfigBuilder() {
        // Sizes are scaled from the screen width against a 768 by 1024 basis with a custom density
        // of 1.74, and the system font size setting is not applied.
        return new DensityConfigBuilder()
                .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                .setIsForbidFontSizeChangeBySystem(true)
                .setDensityAdaptationBasicWidthHeight(new Pair<>(768f, 1024f))      //基准尺寸为768*1024
                .setCustomDensity(1.74f);
    }


    @Override
    public boolean isAppBuildTypeDebug() {
        // Fixed to false whatever the build type is.
        return false;
    }

    @Override
    public boolean getAutoBindUnbindButterKnife() {
        return false;
    }

    @Override
    public String getAppId() {
        return "CA101001";
    }

    @Override
    public IBuryConfig getBuryConfig(){
        return new XHBuryConfig();
    }

    @Override
    public APMConfig getAPMConfig() {
        // APM is enabled without debug mode, and the welcome activity is registered as the splash
        // screen.
        return new APMConfig()
                .setEnable(true)
                .setDebugAPM(false)
                .setSplashActivities("com.xh.fellowstu.main.WelcomeActivity");
    }

    @Override
    public TinkerConfig getTinkerConfig() {
        // Keeps the base class behaviour unchanged.
        return super.getTinkerConfig();
    }
}
