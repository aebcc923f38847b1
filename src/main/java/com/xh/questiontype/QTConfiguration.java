/*
 * Process-wide static settings for the question framework: the application context and debug flag
 * from init, the half-right switch, and the scene factory that QTQuestionView uses.
 */
package com.xh.questiontype;

import android.content.Context;

import com.xh.questiontype.scene.QTSceneFactory;
import com.xh.questiontype.utils.QTUtils;

/**
 * 题型框架的全局配置
 */
public class QTConfiguration {
    private static Context sContext;
    private static boolean sIgnoreHalfRight;
    /**
     * No setter exists, so every call to getSceneFactory returns this one QTSceneFactory instance.
     */
    private static AbsSceneFactory sSceneFactory = new QTSceneFactory();

    private QTConfiguration() {
    }

    public static void init(Context context, boolean isDebug) {
        // Keeps the application context, so this static field does not hold on to an activity;
        // getContext returns null until init runs.
        sContext = context.getApplicationContext();
        QTUtils.IS_DEBUG = isDebug;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 忽略半对时，批阅只有对、错两种状态
     */
    public static void setIgnoreHalfRight(boolean ignoreHalfRight) {
        sIgnoreHalfRight = ignoreHalfRight;
    }

    public static boolean isIgnoreHalfRight() {
        return sIgnoreHalfRight;
    }

    public static AbsSceneFactory getSceneFactory() {
        return sSceneFactory;
    }
}
