/*
 * Delete update marked as a hide action; transformer copies only status onto the old bean.
 */
package com.xh.common.utils

import com.xh.common.databaseapi.table.DynamicBean

data class DynamicUpdateDelete(
    override val dynamicBean: DynamicBean
) : DynamicUpdateAction(), DynamicUpdateHideAction {

    override fun transformer(oldVal: DynamicBean) {
        oldVal.status = dynamicBean.status
    }
}
