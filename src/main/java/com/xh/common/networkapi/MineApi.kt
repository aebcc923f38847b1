/*
 * Declares calls for profile and label submission, custom labels, collected posts, following and
 * unfollowing users, follow lists, grade change, and email sending. Most return an RxJava Single.
 * The following-id list, the listener overload of followRequest, unfollowRequest and
 * requestUserFollowList report through an AbstractOnApiListener instead.
 */
package com.xh.common.networkapi

import com.xh.common.bean.UserFollowResponse
import com.xh.common.bean.UserFollowingIdBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.CustomLabelDeleteReq
import com.xh.common.networkapi.reqbean.CustomLabelSaveReq
import com.xh.common.networkapi.reqbean.DynamicCollectReq
import com.xh.common.networkapi.reqbean.DynamicUpdateCollectReq
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.reqbean.ProfileSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import io.reactivex.Single

/**
 * followRequest is overloaded. The Single form takes a Boolean flag alongside the target id, while
 * the listener form takes only the id, and unfollowRequest is a separate call.
 */
interface MineApi {

    /**
     * 修改的时候提交
     */
    fun submitProfile(param: ProfileSubmitReq): Single<String?>

    /**
     * 提交标签  网络请求
     */
    fun submitLabel(param: LabelSubmitReq): Single<LabelSubmitResponse>

    /**
     * 第一次提交标签的时候需要的网络请求
     */
    fun submitLabelFirst(param: LabelSubmitReq): Single<LabelSubmitResponse?>

    /**
     * 获取用户收藏的动态的网络请求
     */
    fun getCollectDynamic(param: DynamicCollectReq): Single<List<DynamicBean>>

    /**
     * 收藏更新的网络请求
     */
    fun updateCollect(
            releaseId: String,
            param: DynamicUpdateCollectReq
    ): Single<String>

    /* ================== 关注 网络请求方法 ================== */

    /*
    * 获取当前登录用户关注的用户 id 网络请求
    * */
    fun getMyFollowingIdList(userId: Long, listener: AbstractOnApiListener<UserFollowingIdBean>)

    /**
     * 用户间关注的 网络请求 true 施行
     */
    fun followRequest(targetUserId: Long, follow: Boolean): Single<String>


    /**
     * 用户间关注的 网络请求
     */
    fun followRequest(
            userIdToFollow: Long,
            listener: AbstractOnApiListener<String>
    )

    /**
     * 用户间取消关注的 网络请求
     */
    fun unfollowRequest(
            unfollowUserId: Long,
            listener: AbstractOnApiListener<String>
    )

    /**
     * 获取用户间关注列表的网络请求
     */
    fun requestUserFollowList(
            isFollowing: Boolean,
            pageIndex: Int,
            studentId: Long,
            listener: AbstractOnApiListener<UserFollowResponse>
    )

    /**
     * The grade is passed as a plain Int, and the Single carries the server's String reply.
     */
    fun changeGrade(grade: Int): Single<String>
    /**
     * Saving and deleting custom labels use separate request types, but both yield a String reply.
     */
    fun saveCustomLabel(param: CustomLabelSaveReq): Single<String>
    fun deleteCustomLabel(param: CustomLabelDeleteReq): Single<String>
    /**
     * Takes an untyped map, so the keys sent are entirely up to the caller.
     */
    fun sendEmail(param: Map<String, Any?>): Single<String>
}
