/*
 * Groups degree entries with degree functions; either list may be null.
 */
package com.xh.common.bean

data class UserDegreeConfig(
        val degrees: List<Degree>?,
        val functions: List<DegreeFunction>?
)
