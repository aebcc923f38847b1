/*
 * Pairs a mark id with a name and offers that name as an option name.
 */
package com.xh.common.networkapi.bean

import com.xh.common.bean.OptionData

data class MarkInfo(val markId: Int = 0, val markName: String? = null) : OptionData {

    // 获取显示的名称，若 markName 为空则返回空字符串
    val showName: String
        get() = markName ?: ""

    /**
     * Reuses showName, so a null markName appears as an empty string rather than null.
     */
    override val optionName: String get() {
        return this.showName
    }
}
