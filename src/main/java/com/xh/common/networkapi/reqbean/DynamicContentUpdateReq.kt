/*
 * Carries edited content for an existing release and copies it onto a stored DynamicBean's repeat
 * fields.
 */
package com.xh.common.networkapi.reqbean

import com.xh.common.bean.DynamicContent
import com.xh.common.bean.DynamicImage
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.bean.UpdateDraftRequest

data class DynamicContentUpdateReq(
    val releaseId: String,
    val content: DynamicIssueReq.DynamicIssueContent,
    val updateDraftRequest: UpdateDraftRequest? = null,//更新草稿
) {
    /**
     * Mutates the bean in place; the caller supplies the resubmission count, and only repeat
     * fields change.
     */
    fun applyToUpdate(dynamicBean: DynamicBean, repeatReleaseCount: Int) {
        dynamicBean.repeatExamineStatus = 0//修改时候重置审核状态
        dynamicBean.repeatReleaseCount = repeatReleaseCount
        val words = content.words
        // Map keeps each image's img and order and preserves list order.
        val imgList = content.imgList.map { DynamicImage(it.img, it.order) }
        dynamicBean.repeatContent = DynamicContent(words, imgList)
    }
}
