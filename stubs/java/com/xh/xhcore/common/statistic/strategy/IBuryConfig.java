// Stand-in for the maker's core library (not served): event-tracking config type.
package com.xh.xhcore.common.statistic.strategy;

public interface IBuryConfig {
}
