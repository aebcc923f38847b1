/*
 * Implements HomeApi as a singleton on top of BaseBrushRxApiImpl. Each listener-based method first
 * passes checkUserNotEmpty and builds a path that embeds the current user's id. It then hands the
 * path, the parameters or body, and the listener to the inherited getRequest, postRequest or
 * deleteRequest with the same code string. The two Single-returning methods check UserManager
 * directly, build an HTTPRequest, and convert it with RxNetHelper using a TypeToken of the
 * expected response type. HandWriteApiImpl also calls this object's request helpers.
 */
package com.xh.common.networkapi

import com.google.gson.reflect.TypeToken
import com.xh.common.bean.AuditListResponse
import com.xh.common.bean.CreditsResponse
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.bean.CommentContentRequest
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.bean.StudentReleaseResponse
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.StudentsInfoReq
import com.xh.common.networkapi.response.StudentInfoDto
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper
import io.reactivex.Single
import java.lang.reflect.Type

object HomeApiImpl : BaseBrushRxApiImpl(), HomeApi {
    /**
     * 获取某个人的主页信息
     */
    override fun getPersonData(
            uid: Long,
            listener: AbstractOnApiListener<UserInfoResponse>
    ) {
        // When checkUserNotEmpty fails, this method sends no request and does not invoke the
        // listener itself.
        if (checkUserNotEmpty()) {
            val path = "/api/v1/users/${UserManager.getInstance().userId}/home/page"
            val params = mutableMapOf<String, String>()
            // The viewed student goes as a parameter while the current user is in the path; for
            // example, uid 42 gives studentId "42".
            params["studentId"] = uid.toString()
            getRequest("SA101019", path, params, listener)
        }
    }

    /**
     * 获取该学生的动态列表
     */
    override fun getPersonDynamicList(
            uId: Long,
            updateTime: Long,
            abstractOnApiListener: AbstractOnApiListener<StudentReleaseResponse>
    ) {
        if (checkUserNotEmpty()) {
            val path =
                    "/api/v1/release/users/${UserManager.getInstance().userId}/recent"
            // The values stay as Long here, instead of being converted to String as in
            // getPersonData.
            val params = mutableMapOf<String, Any?>()
            params["updateTime"] = updateTime
            params["studentId"] = uId
            getRequest("SA101019", path, params, abstractOnApiListener)
        }
    }


    /**
     * 用户点赞
     */
    override fun updatePraise(
            praiseRequest: PraiseRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    ) {
        if (checkUserNotEmpty()) {
            val path = "/api/v1/praise/users/${UserManager.getInstance().userId}/update"
            postRequest("SA101019", path, praiseRequest, abstractOnApiListener)
        }
    }

    override fun updatePraiseRx(praiseRequest: PraiseRequest): Single<String> {
        // With no listener to notify, the missing-user case becomes an error on the returned
        // Single.
        return if (UserManager.getInstance().isEmpty()) {
            Single.error(UserEmptyException())
        } else {
            val path = "/api/v1/praise/users/${UserManager.getInstance().userId}/update"
            val request = HTTPRequest.sendPost(path)
                    .setData(praiseRequest)
            // The anonymous TypeToken subclass keeps the response type at runtime, so RxNetHelper
            // can be told to produce a String.
            val type: Type = object : TypeToken<String>() {}.type
            RxNetHelper.convertRxRequest(request.create(), type)
        }

    }

    /**
     * 学生评论
     */
    override fun sendComment(
            commentContentRequest: CommentContentRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    ) {
        if (checkUserNotEmpty()) {
            val path =
                    "/api/v1/comment/user/${UserManager.getInstance().userId}/content"
            postRequest("SA101019", path, commentContentRequest, abstractOnApiListener)
        }
    }

    /**
     * 学生评论讨论回复
     */
    override fun sendDiscuss(
            discussReplyRequest: DiscussReplyRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    ) {
        if (checkUserNotEmpty()) {
            val path = "/api/v1/comment/users/${UserManager.getInstance().userId}/discuss"
            postRequest("SA101019", path, discussReplyRequest, abstractOnApiListener)
        }
    }

    /**
     * 评论审核状态
     */
    override fun commentCheckStatus(abstractOnApiListener: AbstractOnApiListener<String>) {
        if (checkUserNotEmpty()) {
            val path =
                    "/api/v1/comment/users/${UserManager.getInstance().userId}/check/status"
            // Passes null as the body; the request carries only the user-scoped path.
            postRequest("SA101019", path, null, abstractOnApiListener)
        }
    }

    /**
     * 积分列表
     */
    override fun getUserCreditsRecordsList(
            paramsMap: Map<String, String>,
            listener: AbstractOnApiListener<CreditsResponse>
    ) {
        if (checkUserNotEmpty()) {
            val path =
                    "/api/v1/users/${UserManager.getInstance().userId}/integral/list"
            // The caller's map is passed through unchanged, so every parameter key comes from the
            // caller.
            getRequest("SA101019", path, paramsMap, listener)
        }
    }


    /**
     * 审核列表
     */
    override fun getAuditsRecordsList(
            updateTime: Long,
            listener: AbstractOnApiListener<AuditListResponse>
    ) {
        if (checkUserNotEmpty()) {
            val path =
                    "/api/v1/examine/users/${UserManager.getInstance().userId}/list"
            val params = hashMapOf<String, Any?>()
            params["updateTime"] = updateTime
            getRequest("SA101019", path, params, listener)
        }
    }

    /**
     * 删除评论
     */
    override fun deleteComment(commentId: String, listener: AbstractOnApiListener<Boolean>) {
        if (checkUserNotEmpty()) {
            // Unlike the other paths, this one reads userId directly rather than through
            // UserManager.getInstance().
            val path = "/api/v1/comment/" + "users/$userId" + "/comments/$commentId"
            // An empty map is passed as the parameters; the comment id travels only in the path.
            deleteRequest("SA101019", path, mapOf(), listener)
        }
    }

    override fun getStudentsInfo(req: StudentsInfoReq): Single<StudentInfoDto> {

        // Follows the same pattern as updatePraiseRx. An empty user yields Single.error; otherwise
        // req is POSTed as the body and the reply is converted to StudentInfoDto.
        return if (UserManager.getInstance().isEmpty()) {
            Single.error(UserEmptyException())
        } else {
            val path = "/api/v1/users/" + UserManager.getInstance().userId + "/students/info"
            val request = HTTPRequest.sendPost(path)
                    .setData(req)
            val type: Type = object : TypeToken<StudentInfoDto>() {}.type
            RxNetHelper.convertRxRequest(request.create(), type)
        }

    }


}
