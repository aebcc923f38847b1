/*
 * Carries one shadow account's fields, all defaulted, as a UserInfoResponse subtype usable
 * wherever that type is accepted.
 */
package com.xh.common.bean

import com.xh.common.networkapi.response.UserInfoResponse

data class SockPuppetAccount(
    val shadowId: Long = 0,
    var shadowName: String = "",
    var shadowGrade: Int = 0,
    var shadowCityCode: String = "",
    var status: Int = 0,
    var isSelect: Boolean = false
) : UserInfoResponse()
