/*
 * Wraps recommended users; userList defaults to null, not an empty list.
 */
package com.xh.common.networkapi.response

data class RecommendationDTO(
    val userList: List<RecommendationUser>? = null
)
