/*
 * Groups grade ids under a section; gradeResponseList stays null until assigned.
 */
package com.xh.common.bean

import com.xh.common.networkapi.response.GradeResponse

data class StudyPeriod(
    val section: String,
    val gradeList: List<Int>,
    var gradeResponseList: List<GradeResponse>? = null
) : OptionData {
    /**
     * Returns section on every read, so it tracks that value.
     */
    override val optionName: String get() = section
}
