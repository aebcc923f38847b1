/*
 * Links a permission code to its usable count; both fields nullable.
 */
package com.xh.common.bean

data class Power(
    //权限标识
    val functionCode: String?,
    //可用次数
    val usableTimes: Int?
)
