/*
 * Carries the review status, update time, title, content and failure reasons for one submission.
 */
package com.xh.common.networkapi.response

data class ExamineInfoDto(
    var examineStatus: Int? = 0, // 审核状态

    var examineUpdateTime: Long? = 0, //审核更新时间
    var titleInfo: String? = null, //标题
    var contentDto: ContentDto? = null, // 内容
    var examineFailReason: MutableList<String> = arrayListOf(), // 审核失败原因
) {
    //更改 显示的名称
    fun titleInfoShow() : String ? {
        // Replaces every 动态 with 学友圈, and a null title stays null.
        return titleInfo?.replace("动态","学友圈");
    }
}
