/*
 * Holds a process-wide flag, false at each start, marking the temporary notice closed.
 */
package com.xh.common.helper

object TemporaryConfigHelper {
    /** 临时提示是否已关闭 */
    var NOTICE_CLOSE: Boolean = false
}
