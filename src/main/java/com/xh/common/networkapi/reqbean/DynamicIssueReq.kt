/*
 * Holds the parameters for publishing a post: words with ordered images, theme, scheduled time,
 * comment switch, and optional repost or draft-update data. applyToEdit copies the editable fields
 * onto an existing DynamicBean in place.
 */
package com.xh.common.networkapi.reqbean

import com.xh.common.bean.DynamicContent
import com.xh.common.bean.DynamicImage
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.bean.UpdateDraftRequest

/**
 * 动态发布参数
 */
data class DynamicIssueReq(
    //本地id
    val localId: String,
    //动态的归属类型
    val ascriptionType: Int,
    //发布的内容
    val content: DynamicIssueContent,
    //题目ID
    val themeId: String,
    //定时发布时间
    val timingPublishTime: Long,
    //是否允许评论
    val openComment: Boolean,
    //转载类型
    val type:Int? = null,
    //朋友圈显示的按钮
    val privateButton:Int = 1,
    //转载的releaseId
    val releaseId: String? = null,
    //草稿更新参数
    val updateDraftRequest: UpdateDraftRequest? = null,
    //是否展示姓名和头像
    val showFullName: Boolean?,
    //年级
    val grade: Int?,
) {
    /**
     * 发布的内容
     */
    data class DynamicIssueContent(
        //发布图片
        val imgList: List<DynamicIssueImg>,
        //发布文字
        val words: String?
    )
    
    /**
     * 图片样式
     */
    data class DynamicIssueImg(
        //图片url或者地址
        var img: String,
        //排序
        val order: Int
    )
    
    /**
     * 将数据更新到数据库
     */
    fun applyToEdit(dynamicBean: DynamicBean, repeatCount: Int) {
        /**
         * Inside apply, bare names such as content resolve to the bean, so this@DynamicIssueReq is
         * needed to read the request's own same-named fields.
         */
        dynamicBean.apply {
            examineStatus = 0//未审核
            this.repeatCount = repeatCount
            content =
                DynamicContent(this@DynamicIssueReq.content.words, this@DynamicIssueReq.content.imgList.map {
                    // Images map one-to-one, keeping img and order; an empty imgList yields an
                    // empty image list.
                    DynamicImage(
                        img = it.img, order = it.order
                    )
                })
            timingPublishTime = this@DynamicIssueReq.timingPublishTime
            openComment = this@DynamicIssueReq.openComment
            // privateButton, default 1, is stored as the bean's privateRelease.
            privateRelease= privateButton
        }
    }
}
