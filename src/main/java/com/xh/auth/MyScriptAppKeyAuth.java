/*
 * Loads a native library when the class initializes and exposes one native static method that
 * returns bytes.
 */
package com.xh.auth;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class MyScriptAppKeyAuth {
    static {
        AppMethodBeat.i(4332);
        System.loadLibrary("MyScriptAppKeyAuth");
        AppMethodBeat.o(4332);
    }
    public native static byte[] authEngineByAppKey(Object obj);
}
