/*
 * Wraps a DynamicBean as a case of the sealed recommendation event.
 */
package com.xh.fellowstu.event

import com.xh.common.databaseapi.table.DynamicBean

data class DynamicLostInterestEvent(override val dynamicBean: DynamicBean) : DynamicRecommendEvent()
