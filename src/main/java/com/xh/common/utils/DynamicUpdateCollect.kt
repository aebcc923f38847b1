/*
 * Collect update: transformer copies the favorited flag and favorite count from the new bean onto
 * the old one.
 */
package com.xh.common.utils

import com.xh.common.databaseapi.table.DynamicBean

data class DynamicUpdateCollect(
    override val dynamicBean: DynamicBean,
) : DynamicUpdateAction() {

    override fun transformer(oldVal: DynamicBean) {
        oldVal.favorited = dynamicBean.favorited
        oldVal.favoriteCount = dynamicBean.favoriteCount
    }
}
