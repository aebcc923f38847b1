/*
 * One export email address with the millisecond time of its last use, which the helper sorts on.
 */
package com.xh.fellowstu.helper

data class UserExportEmail(
    var email: String,
    var useTime: Long //使用时间
)
