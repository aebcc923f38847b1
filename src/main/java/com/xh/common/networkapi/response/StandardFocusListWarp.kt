/*
 * Carries a ready list of wrapped focus-student entries.
 */
package com.xh.common.networkapi.response

data class StandardFocusListWarp(
    val userWarpList: List<StandardFocusStudentWarpDto>,
)
