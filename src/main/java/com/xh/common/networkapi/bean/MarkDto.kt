/*
 * Holds a count, a label name and a mark list, all defaulting to zero or null.
 */
package com.xh.common.networkapi.bean

data class MarkDto(val count: Int = 0, val labelName: String? = null, val markInfo: List<MarkInfo>? = null)
