// Stand-in for the maker's core library (not served): default event-tracking config; tracks nothing.
package com.xh.xhcore.common.statistic.strategy;

public class XHBuryConfig implements IBuryConfig {
}
