// Stand-in for the maker's core library (not served): which screen side density adaptation follows.
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH
}
