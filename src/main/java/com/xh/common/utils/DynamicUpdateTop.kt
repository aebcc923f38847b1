/*
 * Carries a DynamicBean, but its transformer copies no fields and leaves the target bean
 * unchanged.
 */
package com.xh.common.utils

import com.xh.common.databaseapi.table.DynamicBean

/**
 * 置顶
 * @property dynamicBean DynamicBean
 */
data class DynamicUpdateTop(override val dynamicBean: DynamicBean):DynamicUpdateAction(),DynamicUpdateHideAction{
    override fun transformer(oldVal: DynamicBean) {
    }
}
