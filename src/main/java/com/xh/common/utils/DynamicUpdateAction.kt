/*
 * Base for updates to a dynamic: each subclass copies its changed fields onto an older DynamicBean
 * through transformer, matched by releaseId.
 */
package com.xh.common.utils

import com.xh.common.databaseapi.table.DynamicBean

/**
 * desc ：动态数据更新动作
 */
sealed class DynamicUpdateAction {

    abstract val dynamicBean: DynamicBean

    val releaseId: String by lazy { dynamicBean.releaseId ?: "" }

    val isHideAction: Boolean by lazy {
        this is DynamicUpdateHideAction
    }

    open fun transformer(oldVal: DynamicBean) {}

    fun isSameDynamic(otherReleaseId: String?): Boolean {
        // Blank or null ids never match.
        return !otherReleaseId.isNullOrBlank() && releaseId == otherReleaseId
    }
}
