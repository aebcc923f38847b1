/*
 * Reads the logged-in user's environment code and runs a caller's block only when that code is in
 * a fixed set.
 */
package com.xh.common.helper

import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.provider.core.db.CPVDUserData

/**
 * desc   : 平台判断
 */
object PlatformHelper {

    /**
     * 已登录用户的环境，未登录时为null
     */
    fun getEnvironment(): Int? {
        val user = CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication())
        // Only loginStatus 1 counts as logged in. Any other status, or a null user, yields null,
        // so no block runs.
        return if (user != null && user.loginStatus == 1) user.environment else null
    }

    /**
     * With includeBefore true, the block runs for environment 2 or 3, and otherwise only for 2.
     * For example, environment 3 with includeBefore=false skips the block.
     */
    fun onTest(includeBefore: Boolean = true, block: (Int) -> Unit) =
            if (includeBefore) {
                onEnvironment(arrayListOf(2, 3), block)
            } else {
                onEnvironment(arrayListOf(2), block)
            }

    private fun onEnvironment(environments: List<Int>, block: (Int) -> Unit) {
        getEnvironment()?.let {
            if (environments.contains(it)) {
                block.invoke(it)
            }
        }
    }

    private fun environment(block: (Int) -> Unit) {
        getEnvironment()?.let { block.invoke(it) }
    }

    fun onDevelop(block: (Int) -> Unit) = onEnvironment(arrayListOf(3), block)
}
