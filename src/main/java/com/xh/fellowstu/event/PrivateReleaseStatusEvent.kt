/*
 * Immutable event carrying a DynamicBean that may be null.
 */
package com.xh.fellowstu.event

import com.xh.common.databaseapi.table.DynamicBean

data class PrivateReleaseStatusEvent(val dynamicBean: DynamicBean?)
