// Stand-in for Tencent Matrix's method tracer (matrix-trace-canary, an APM tool): the served library hooks the
// platform's ActivityThread handler, which the Robolectric host does not set up, and then fails on every call.
// Here the trace marks the code carries are accepted and dropped, as when tracing is off.
package com.tencent.matrix.trace.core;

import android.app.Activity;

public class AppMethodBeat {
    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }

    public static void at(Activity activity, boolean isFocus) {
    }
}
