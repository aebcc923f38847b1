/*
 * Holds nullable integral limits and a marrow release count.
 */
package com.xh.common.bean

data class Rule(
    val marrowReleaseCount: Int?,
    val maxIntegral: Int?,
    val minIntegral: Int?
)
