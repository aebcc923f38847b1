/*
 * Pairs a grade id with a city area code as one value.
 */
package com.xh.common.bean

data class SockPuppetOptions(
    val gradeId: Int,
    val cityAreaCode: String
)
