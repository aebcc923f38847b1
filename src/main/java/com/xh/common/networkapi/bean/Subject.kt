/*
 * Subject option with an id and a nullable name; optionName maps a null name to an empty string.
 */
package com.xh.common.networkapi.bean

import com.xh.common.bean.OptionData

data class Subject(
    val subjectId: Int = 0,
    val subjectName: String? = null,
) : OptionData {

    fun getShowName(): String {
        return subjectName ?: ""
    }

    override val optionName: String get() {
        return getShowName()
    }
}
