// Stand-in for the maker's core library log helper (not served): writes to android.util.Log.
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "XHLog";

    private static void log(int level, String tag, Object msg, Throwable tr) {
        if (msg instanceof Throwable && tr == null) {
            tr = (Throwable) msg;
            msg = tr.getMessage();
        }
        String text = String.valueOf(msg);
        if (tr != null) text += '\n' + Log.getStackTraceString(tr);
        Log.println(level, tag == null || tag.isEmpty() ? TAG : tag, text);
    }

    public static void v(Object msg) { log(Log.VERBOSE, null, msg, null); }
    public static void v(String tag, Object msg) { log(Log.VERBOSE, tag, msg, null); }
    public static void v(String tag, String msg, Throwable tr) { log(Log.VERBOSE, tag, msg, tr); }

    public static void d(Object msg) { log(Log.DEBUG, null, msg, null); }
    public static void d(String tag, Object msg) { log(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, String msg, Throwable tr) { log(Log.DEBUG, tag, msg, tr); }

    public static void i(Object msg) { log(Log.INFO, null, msg, null); }
    public static void i(String tag, Object msg) { log(Log.INFO, tag, msg, null); }
    public static void i(String tag, String msg, Throwable tr) { log(Log.INFO, tag, msg, tr); }

    public static void w(Object msg) { log(Log.WARN, null, msg, null); }
    public static void w(String tag, Object msg) { log(Log.WARN, tag, msg, null); }
    public static void w(String tag, String msg, Throwable tr) { log(Log.WARN, tag, msg, tr); }

    public static void e(Object msg) { log(Log.ERROR, null, msg, null); }
    public static void e(String tag, Object msg) { log(Log.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable tr) { log(Log.ERROR, tag, msg, tr); }
}
