// Stand-in for LogManager of the maker's log library (not served): error logs go to android.util.Log; installs the uncaught-exception handler.
package com.xh.logutils;

import android.util.Log;

import java.util.Map;

public class LogManager {

    private static final String TAG = "LogManager";
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static String getErrorMsg(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public void uploadLog(Map<?, ?> logs) {
        for (Map.Entry<?, ?> entry : logs.entrySet()) {
            Log.e(TAG, entry.getKey() + ": " + entry.getValue());
        }
    }

    /** Logs an uncaught exception, tells the callback, then hands it on to the handler installed before. */
    public void setUncaughtExceptionCallback(UncaughtExceptionCallback callback) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "uncaught exception in " + thread.getName() + "\n" + getErrorMsg(throwable));
            try {
                if (callback != null) callback.onUncaughtException(thread, throwable);
            } finally {
                if (previous != null) previous.uncaughtException(thread, throwable);
            }
        });
    }
}
