/*
 * Labelled group of subjects; count is stored, not computed from subjectList.
 */
package com.xh.common.networkapi.bean

data class SubjectDto(
    val count: Int = 0,
    val labelName: String? = null,
    val subjectList: MutableList<Subject>? = null,
)
