/*
 * Praise update: transformer copies the praise count and praise status from the new bean onto the
 * old one.
 */
package com.xh.common.utils

import com.xh.common.databaseapi.table.DynamicBean

data class DynamicUpdatePraise(
    override val dynamicBean: DynamicBean,
) : DynamicUpdateAction() {

    override fun transformer(oldVal: DynamicBean) {
        oldVal.praiseCount = dynamicBean.praiseCount
        oldVal.praiseStatus = dynamicBean.praiseStatus
    }
}
