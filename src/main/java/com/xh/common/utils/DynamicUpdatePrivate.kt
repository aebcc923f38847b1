/*
 * Carries a DynamicBean whose transformer copies only the privateRelease flag onto an existing
 * bean.
 */
package com.xh.common.utils

import com.xh.common.databaseapi.table.DynamicBean

/**
 * 是否公开修改
 * @property dynamicBean DynamicBean
 */
data class DynamicUpdatePrivate(override val dynamicBean: DynamicBean):DynamicUpdateAction(),DynamicUpdateHideAction{
    override fun transformer(oldVal: DynamicBean) {
        oldVal.privateRelease=dynamicBean.privateRelease
    }
}
