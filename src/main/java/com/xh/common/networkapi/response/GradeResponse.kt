/*
 * Grade option whose display name is gradeName, or empty when that is null.
 */
package com.xh.common.networkapi.response

import com.xh.common.bean.OptionData

/**
 * 年级：grade 年级编号，gradeName 年级名称
 */
class GradeResponse : OptionData {
    var grade: Int = 0
    var gradeName: String? = null

    override val optionName: String get() = gradeName ?: ""
}
