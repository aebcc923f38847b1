package com.xh.common.utils

/**
 * 动态 公开 修改
 */
interface  DynamicUpdateSyncRefreshCall {
    /**
     * Called with one DynamicUpdateAction describing a single dynamic change.
     */
    fun refreshDynamic(action: DynamicUpdateAction)
}
