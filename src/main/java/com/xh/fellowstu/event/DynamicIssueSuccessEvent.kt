package com.xh.fellowstu.event

import com.xh.common.networkapi.reqbean.DynamicIssueReq

/**
 * DESC：动态发布成功事件
 */
data class DynamicIssueSuccessEvent(val model: Int, val param: DynamicIssueReq? = null) {
    //是否是编辑状态
    val isEdit: Boolean get() = model != 0
}
