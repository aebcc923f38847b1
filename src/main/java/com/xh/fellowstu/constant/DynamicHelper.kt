/*
 * Decides whether a dynamic's more button is shown and which user id to act as, using the shadow
 * account's id in place of an operate account's own id. It also wraps the delete and story-release
 * API calls so that DynamicSyncUpdateHelper is notified only after they succeed. Status results
 * use 0 to show and 4 to hide.
 */
package com.xh.fellowstu.constant

import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.reqbean.ReleaseStoryContent
import com.xh.common.networkapi.reqbean.ReleaseStoryReq
import io.reactivex.Single

object DynamicHelper {
    /**
     * 0显示,4不显示
     */
    fun moreBtnStatusByDetail(dynamicBean: DynamicBean?): Int {
        // Operate accounts always get 0 here, even for a null bean; other accounts go through the
        // author and review checks below.
        val status = if (MmkvUtils.isOperate()) {
            0
        } else {
            moreBtnStatus(dynamicBean)
        }
        return status
    }

    /**
     * 0显示,4不显示
     */
    fun moreBtnStatus(dynamicBean: DynamicBean?): Int {
        var result = 4
        if (dynamicBean != null) {
            //运营账号需要改成马甲账号id
            var userId: Long = UserManager.getInstance().longUserId
            val userBean = MmkvUtils.getUserInfo()
            if (userBean != null) {
                if (userBean.isOperate) {
                    // If shadowDto or shadowId is missing, userId becomes 0, and only a dynamic
                    // whose user id is 0 would then match.
                    userId = userBean.shadowDto?.shadowId ?: 0
                }
            }
            val user = dynamicBean.user
            val sameUser = user != null && user.userId != null && user.userId == userId
            if (sameUser) {
                // For the author, a null or non-zero examineStatus shows the button and 0 hides
                // it. For example, examineStatus 2 gives 0 (shown), while examineStatus 0, which
                // KeyConstant names WAIT_CHECK, gives 4 (hidden).
                result = if (dynamicBean.examineStatus == null || dynamicBean.examineStatus != 0) 0 else 4
            }
        }
        return result
    }

    fun deleteDynamic(dId: String?): Single<String> {
        // The notify step runs only on success, and a null dId is passed to it as an empty string.
        return DynamicApiImpl.deleteDynamic(dId)
            .doOnSuccess { DynamicSyncUpdateHelper.notifyDynamicDelete(dId ?: "") }
    }

    /**
     * 获取实际使用的UserId，如果当前是运营账号，则需要切换成马甲账号
     */
    fun getActualUserId(isOthers: Boolean, userId: Long): Long {
        var actualUserId = userId
        //如果是运营账号，并且不是访问别的用户，需要转成马甲账号的id
        if (!isOthers) {
            // When isOthers is true the given userId is returned unchanged. For an operate account
            // without a shadow id the result is 0.
            if (MmkvUtils.getUserInfo()?.isOperate == true) {
                actualUserId = MmkvUtils.getUserInfo()?.shadowDto?.shadowId ?: 0
            }
        }
        return actualUserId
    }

    /**
     * 当前选中的用户是否为当前账户的动态
     */
    fun isCurrentUserDynamic(dynamicUserId: Long): Boolean {
        // An id of 0 is rejected before stored user info is read. If no user info is stored, the
        // comparison with null also gives false.
        if (dynamicUserId == 0L)
            return false
        return dynamicUserId == MmkvUtils.getUserInfo()?.userId
    }

    /**
     * 发布动态故事
     */
    fun onReleaseStory(localId: String, dId: String, storyContent: String): Single<String> {
        val content = ReleaseStoryContent(storyContent)
        val req = ReleaseStoryReq(localId, dId, content)
        return DynamicApiImpl.releaseStory(req)
            .doOnSuccess {
                // Runs only after the release call succeeds; an error passes through without a
                // notify.
                DynamicSyncUpdateHelper.notifyDynamicStory(dId)
            }
    }
}
