/*
 * Loads the native library xh_common when the class is first initialised, then exposes
 * JNIZipFiles.
 */
package com.xh;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class nativeUtils {
    static {
        AppMethodBeat.i(4194);
        System.loadLibrary("xh_common");
        AppMethodBeat.o(4194);
    }

    public static native void JNIZipFiles(String srcPath, String destPath);
}
