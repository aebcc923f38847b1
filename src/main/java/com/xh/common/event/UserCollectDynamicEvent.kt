package com.xh.common.event

import com.xh.common.databaseapi.table.DynamicBean

/**
 * Desc:  用户收藏状态改变 事件
 */
data class UserCollectDynamicEvent(val dynamicBean: DynamicBean)
