/*
 * Wraps one optional list of release info entries, which stays null when not given.
 */
package com.xh.common.networkapi.response

data class DynamicRecommendationDTO(val releaseInfoList: List<DynamicRecommendationReleaseInfo>? = null)
