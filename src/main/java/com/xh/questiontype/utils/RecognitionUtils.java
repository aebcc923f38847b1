/*
 * Reports that no recognition editor exists: the lookup returns null every time.
 */
package com.xh.questiontype.utils;

/**
 * 手写识别：本应用未集成识别引擎，没有可用的识别编辑器
 */
public class RecognitionUtils {

    private RecognitionUtils() {
    }

    /**
     * @return 识别编辑器，没有识别引擎时为null
     */
    public static Object getRecognitionEditor() {
        return null;
    }
}
