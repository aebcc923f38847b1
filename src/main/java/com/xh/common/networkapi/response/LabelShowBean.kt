package com.xh.common.networkapi.response

/**
 * 标签展示实体类
 *  @LABEL_TYPE_SCHOOL 类型对应的名字为学校名称 -1
 *  @LABEL_TYPE_SUBJECT 类型对应的名字为学科名 0
 *  @LABEL_TYPE_MARK 类型对应的名字为 标记名称 1
 *  @LABEL_TYPE_CUSTOM 类型对应的名字为 自定义标签内容 2
 */
data class LabelShowBean(val name: String, val type: Int) {
    /**
     * Values follow the order getShowLabel builds: school, then subject, mark and custom.
     */
    companion object {
        const val LABEL_TYPE_SCHOOL = -1
        const val LABEL_TYPE_SUBJECT = 0
        const val LABEL_TYPE_MARK = 1
        const val LABEL_TYPE_CUSTOM = 2
    }
}
