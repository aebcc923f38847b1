/*
 * Describes one standard comment option that can be listed as OptionData.
 */
package com.xh.common.networkapi.response

import com.xh.common.bean.OptionData

data class StandardCommentDto(
    val order: Int?,
    val standardId: Int?,
    val standardImg: String?,
    val standardName: String?,
    val status: Int?  //1 可以用 2 删除
):OptionData{

    /**
     * A null status or any value other than 1 or 2 is neither deleted nor usable.
     */
    val isDelete:Boolean get() = 2 == status

    fun canUse():Boolean = 1 == status

    /**
     * A null standardName yields an empty option name.
     */
    override val optionName: String get() {
        return standardName ?: ""
    }
}
