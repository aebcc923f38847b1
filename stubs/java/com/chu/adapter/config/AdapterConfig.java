// Stand-in for com.chu.adapter.config.AdapterConfig (not served): holds the injector the view holders bind with.
package com.chu.adapter.config;

public class AdapterConfig {
    private static final AdapterConfig INSTANCE = new AdapterConfig();
    private ViewInjector viewInjector;

    public static AdapterConfig getInstance() {
        return INSTANCE;
    }

    public void setViewInjector(ViewInjector viewInjector) {
        this.viewInjector = viewInjector;
    }

    public ViewInjector getViewInjector() {
        return viewInjector;
    }
}
