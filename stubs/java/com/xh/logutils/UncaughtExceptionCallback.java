// Stand-in for UncaughtExceptionCallback of the maker's log library (not served): told of an uncaught exception before the process dies.
package com.xh.logutils;

public interface UncaughtExceptionCallback {
    void onUncaughtException(Thread thread, Throwable throwable);
}
