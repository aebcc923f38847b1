/*
 * Holds a nullable, mutable list of strings that defaults to null.
 */
package com.xh.common.networkapi.response

data class FocusReleaseDTO(
    val releaseList: MutableList<String>? = null,
)
