/*
 * Runs the signed-in user's profile, label, follow, favorites, grade and email-export calls from
 * one singleton, and each call first asks UserManager whether a user is present. The reactive
 * methods build an HTTPRequest, attach any request bean with setData, and pass it with a JSON type
 * token to RxNetHelper.convertRxRequest, which gives back a Single. If there is no user, they
 * return a Single that fails with UserEmptyException instead. The listener-based methods call the
 * inherited getRequest, postRequest or deleteRequest, and if there is no user they just return, so
 * the listener never gets a callback. The user id is read from UserManager on every call and is
 * never kept here.
 */
package com.xh.common.networkapi

import com.xh.common.bean.UserFollowResponse
import com.xh.common.bean.UserFollowingIdBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.CustomLabelDeleteReq
import com.xh.common.networkapi.reqbean.CustomLabelSaveReq
import com.xh.common.networkapi.reqbean.DynamicCollectReq
import com.xh.common.networkapi.reqbean.DynamicUpdateCollectReq
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.reqbean.ProfileSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper
import io.reactivex.Single

object MineApiImpl: BaseBrushRxApiImpl(),MineApi{

    /**
     * Each template has one %s slot, and the caller passes the current user id as the next
     * argument to HTTPRequest. The first-time label submit uses the v1 path; the later submit uses
     * v2.
     */
    private const val LABEL_PROFILE = "/api/v1/user/users/%s/personal/Profile/submit"
    private const val CUSTOM_LABEL_SAVE = "/api/v1/user/users/%s/label/save"
    private const val CUSTOM_LABEL_DELETE = "/api/v1/user/users/%s/label"
    private const val LABEL_SUBMIT_FIRST = "/api/v1/user/users/%s/label/submit"
    private const val LABEL_SUBMIT = "/api/v2/user/users/%s/label/submit"

    /**
     * The user check runs when this method is called, not when the Single is subscribed. So a
     * Single obtained while logged out still fails with UserEmptyException even if the user logs
     * in before subscribing.
     */
    override fun saveCustomLabel(param: CustomLabelSaveReq): Single<String> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPost(CUSTOM_LABEL_SAVE, UserManager.getInstance().userId)
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }
    }

    /**
     * Follows the same guard and flow as saveCustomLabel, but sends with sendDelete to the label
     * path without the save suffix, still carrying the bean through setData.
     */
    override fun deleteCustomLabel(param: CustomLabelDeleteReq): Single<String> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendDelete(CUSTOM_LABEL_DELETE, UserManager.getInstance().userId)
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }
    }

    /**
     * Posts the bean to the v2 submit template and decodes the reply as LabelSubmitResponse.
     */
    override fun submitLabel(param: LabelSubmitReq): Single<LabelSubmitResponse> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPost(LABEL_SUBMIT, UserManager.getInstance().userId)
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<LabelSubmitResponse>())
        }
    }

    /**
     * Differs from submitLabel only in using the v1 path and a nullable declared result, while the
     * type token still names the non-null LabelSubmitResponse.
     */
    override fun submitLabelFirst(param: LabelSubmitReq): Single<LabelSubmitResponse?> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPost(LABEL_SUBMIT_FIRST, UserManager.getInstance().userId)
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<LabelSubmitResponse>())
        }
    }

    /**
     * Posts the profile bean to the profile-submit template and decodes the reply as a String.
     */
    override fun submitProfile(param: ProfileSubmitReq): Single<String?> {
        return if (UserManager.getInstance().isEmpty()) {
            Single.error(UserEmptyException())
        } else {
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPost(LABEL_PROFILE, UserManager.getInstance().userId)
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }
    }

    /**
     * 获取我关注的用户列表ID
     * @param userId 登录用户ID
     */
    override fun getMyFollowingIdList(userId: Long, listener: AbstractOnApiListener<UserFollowingIdBean>) {
        // The path uses the userId argument, not UserManager's id; UserManager is only asked for
        // the emptiness guard here.
        if (UserManager.getInstance().isEmpty()) return
        getRequest("SA101019", "/api/v1/users/$userId/focus/list", null, listener)
    }

    /**
     * 请求用户关注、粉丝列表
     * @param isFollowing 如果为true，则表示获取关注列表，否则表示刷新粉丝列表
     * @param pageIndex 指定分页页码
     * @param studentId 学生ID
     */
    override fun requestUserFollowList(
            isFollowing: Boolean,
            pageIndex: Int,
            studentId: Long,
            listener : AbstractOnApiListener<UserFollowResponse>) {
        if (UserManager.getInstance().isEmpty()) return

        val userId = UserManager.getInstance().userId
        // Page values are sent as strings. For example, pageIndex 3 gives page "3" and pageSize
        // "20" from FOLLOW_PAGE_SIZE.
        val param = mutableMapOf(Pair("page", pageIndex.toString()), Pair("pageSize", FOLLOW_PAGE_SIZE.toString()))
        // isFollowing picks the focus list (users followed) or the focused list (fans) for the
        // given student, both under the current user's path.
        getRequest("SA101019", if (isFollowing) "/api/v1/users/$userId/student/$studentId/focus/list" else "/api/v1/users/$userId/student/$studentId/focused/list", param, listener)
    }

    /**
     * 关注请求
     * @param userIdToFollow 被关注的用户ID
     */
    override fun followRequest(userIdToFollow: Long, listener: AbstractOnApiListener<String>) {
        if (UserManager.getInstance().isEmpty()) return

        // Follows with a POST that has no parameters, on the focused/student path keyed by the
        // current user id.
        postRequest("SA101019", "/api/v1/users/${UserManager.getInstance().userId}/focused/student/$userIdToFollow",null, listener)
    }

    /**
     * 取关请求
     * @param unfollowUserId 取消关注的用户ID
     */
    override fun unfollowRequest(unfollowUserId: Long, listener: AbstractOnApiListener<String>) {
        if (UserManager.getInstance().isEmpty()) return

        // Unfollowing uses DELETE on a separate out/student path segment rather than on the follow
        // path.
        deleteRequest("SA101019", "/api/v1/users/${UserManager.getInstance().userId}/out/student/$unfollowUserId",null, listener)
    }

    /**
     * Reactive form of following and unfollowing. The follow flag picks a POST on the focused path
     * or a DELETE on the out path, each with no body, and both ids are put straight into the
     * string instead of going through a template.
     */
    override fun followRequest(targetUserId: Long, follow: Boolean): Single<String> {
        if (UserManager.getInstance().isEmpty()) return Single.error(UserEmptyException())

        val userId = UserManager.getInstance().userId
        return if (follow){
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPost("/api/v1/users/$userId/focused/student/$targetUserId")
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }else{
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendDelete("/api/v1/users/$userId/out/student/$targetUserId")
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }
    }

    override fun getCollectDynamic(param: DynamicCollectReq): Single<List<DynamicBean>> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            // The DynamicCollectReq is attached with setData even though this is a GET, and the
            // reply is decoded as a list of DynamicBean.
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendGet(MY_COLLECT_DYNAMIC, UserManager.getInstance().userId)
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<List<DynamicBean>>())
        }
    }

    override fun updateCollect(releaseId: String, param: DynamicUpdateCollectReq): Single<String> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            // Argument order matters: releaseId comes first and the user id second, matching the
            // order of the two %s slots in UPDATE_COLLECT_DYNAMIC.
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPut(UPDATE_COLLECT_DYNAMIC, releaseId, UserManager.getInstance().userId)
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }
    }

    override fun changeGrade(grade: Int): Single<String> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            // The user id and the Int grade are passed in the order of CHANGE_GRADE's %s and %d
            // slots, and no body is attached.
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPost(CHANGE_GRADE, UserManager.getInstance().userId, grade)
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }
    }

    override fun sendEmail(param: Map<String, Any?>): Single<String> {
        return if (UserManager.getInstance().isEmpty()){
            Single.error(UserEmptyException())
        }else{
            // The caller's map becomes the request data as given, and the path carries the current
            // user id directly.
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendPost("/api/v1/users/${UserManager.getInstance().userId}/exports/email")
                            .setData(param)
                            .create(),
                    RxNetHelper.jsonTypeToken<String>())
        }
    }


    /**
     * These are compile-time constants, so declaring them after the methods that use them does not
     * affect their values.
     */
    private const val MY_COLLECT_DYNAMIC = "/api/v1/favorite/users/%s/list"
    private const val UPDATE_COLLECT_DYNAMIC = "/api/v1/release/%s/users/%s/favorite"
    private const val CHANGE_GRADE = "/api/v1/users/%s/change/%d"
    private const val FOLLOW_PAGE_SIZE = 20
}
