/*
 * Gives Kotlin and Java callers one logging entry point at five levels, v, d, i, w and e, and
 * forwards every argument unchanged to LogUtils. Each level has four shapes: throwable only,
 * message only, tag with throwable, and tag with message plus an optional throwable. Nothing is
 * filtered or formatted here, so level control and output format come from LogUtils.
 */
package com.xh.questiontype.utils

import com.xh.xhcore.common.http.strategy.LogUtils

class QTLogUtils {

    companion object {

        /**
         * A throwable-only call such as v(e) resolves here. A bare v(null) does not compile,
         * because it matches both this and the String? overload.
         */
        fun v(tr: Throwable?) {
            LogUtils.v(tr)
        }

        @JvmStatic
        fun v(msg: String?) {
            LogUtils.v(msg)
        }

        @JvmStatic
        fun v(tag: String? = "", tr: Throwable?) {
            LogUtils.v(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun v(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.v(tag, msg, tr)
        }

        @JvmStatic
        fun d(tr: Throwable?) {
            LogUtils.d(tr)
        }

        @JvmStatic
        fun d(msg: String?) {
            LogUtils.d(msg)
        }

        @JvmStatic
        fun d(tag: String? = "", tr: Throwable?) {
            LogUtils.d(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun d(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.d(tag, msg, tr)
        }

        @JvmStatic
        fun i(tr: Throwable?) {
            LogUtils.i(tr)
        }

        @JvmStatic
        fun i(msg: String?) {
            LogUtils.i(msg)
        }

        @JvmStatic
        fun i(tag: String? = "", tr: Throwable?) {
            LogUtils.i(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun i(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.i(tag, msg, tr)
        }

        @JvmStatic
        fun w(tr: Throwable?) {
            LogUtils.w(tr)
        }

        @JvmStatic
        fun w(msg: String?) {
            LogUtils.w(msg)
        }

        @JvmStatic
        fun w(tag: String? = "", tr: Throwable?) {
            LogUtils.w(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun w(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.w(tag, msg, tr)
        }

        /**
         * Error logging follows the same four shapes as the lower levels, so a call such as e(TAG,
         * "load failed", ex) reaches LogUtils.e with all three values.
         */
        @JvmStatic
        fun e(tr: Throwable?) {
            LogUtils.e(tr)
        }

        @JvmStatic
        fun e(msg: String?) {
            LogUtils.e(msg)
        }

        @JvmStatic
        fun e(tag: String? = "", tr: Throwable?) {
            LogUtils.e(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun e(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.e(tag, msg, tr)
        }

    }
}
