/*
 * Sealed base for events that carry a DynamicBean and expose its release id.
 */
package com.xh.fellowstu.event

import com.xh.common.databaseapi.table.DynamicBean

sealed class DynamicRecommendEvent {
    /**
     * Lazy, so the subclass-set dynamicBean is read after construction rather than while still
     * null.
     */
    val releaseId by lazy { dynamicBean.releaseId }
    abstract val dynamicBean: DynamicBean
}
