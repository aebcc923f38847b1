// Stand-in for the maker's core library (not served): keys of error-log upload entries.
package com.xh.xhcore.common.statistic;

public enum ErrorLogPath {
    appUpload
}
