/*
 * Pairs a scope id with the name shown as its option label.
 */
package com.xh.fellowstu.theme.dialog

import com.xh.common.bean.OptionData

data class ScopeData(
    val id: Int,
    val name: String
) : OptionData {

    override val optionName: String get() {
        return name
    }

}
