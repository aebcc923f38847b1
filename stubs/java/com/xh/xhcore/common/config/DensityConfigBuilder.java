// Stand-in for the maker's core library (not served): density adaptation settings read by DensityUtil.
package com.xh.xhcore.common.config;

import android.util.Pair;

public class DensityConfigBuilder {
    private DensityAdaptationMode densityAdaptationMode = DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
    private boolean forbidFontSizeChangeBySystem;
    private Pair<Float, Float> basicWidthHeight;
    private float customDensity;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode mode) {
        this.densityAdaptationMode = mode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbid) {
        this.forbidFontSizeChangeBySystem = forbid;
        return this;
    }

    public DensityConfigBuilder setDensityAdaptationBasicWidthHeight(Pair<Float, Float> widthHeight) {
        this.basicWidthHeight = widthHeight;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float customDensity) {
        this.customDensity = customDensity;
        return this;
    }

    public DensityAdaptationMode getDensityAdaptationMode() {
        return densityAdaptationMode;
    }

    public boolean isForbidFontSizeChangeBySystem() {
        return forbidFontSizeChangeBySystem;
    }

    public Pair<Float, Float> getBasicWidthHeight() {
        return basicWidthHeight;
    }

    public float getCustomDensity() {
        return customDensity;
    }
}
