/*
 * Carries a nullable Long list, so callers must handle null apart from empty.
 */
package com.xh.common.networkapi.bean

data class RefreshTimeResponse(val todayRefreshList:List<Long>?)
