/*
 * Turns the signed-in user's actions on posts ("dynamics") and their comments into HTTP calls,
 * putting the current user id into each URL path. Callback-style methods pass the tag "SA101019",
 * a path, the parameters and an AbstractOnApiListener to the inherited getRequest/postRequest.
 * Rx-style methods build an HTTPRequest, and RxNetHelper.convertRxRequest turns it into a Single
 * parsed into the type captured by the TypeToken. When UserManager reports no user, the Rx methods
 * return Single.error(UserEmptyException()) without sending anything, and the callback methods
 * send nothing. getDynamicStatus sends its request without this check.
 */
package com.xh.common.networkapi

import com.google.gson.reflect.TypeToken
import com.xh.common.bean.HomePageThemeData
import com.xh.common.bean.ThemeDetailData
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.bean.CommentDetailReq
import com.xh.common.networkapi.bean.CommentDetailResponse
import com.xh.common.networkapi.bean.DynamicDetailReq
import com.xh.common.networkapi.bean.ReleaseDetailResponse
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.networkapi.reqbean.DynamicCommentStandardDetailReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateOpenReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateTopReq
import com.xh.common.networkapi.reqbean.DynamicContentUpdateReq
import com.xh.common.networkapi.reqbean.DynamicIssueCheckReq
import com.xh.common.networkapi.reqbean.DynamicIssueReq
import com.xh.common.networkapi.reqbean.DynamicParams
import com.xh.common.networkapi.reqbean.DynamicPrivateReleaseReq
import com.xh.common.networkapi.reqbean.DynamicUpdateTopReq
import com.xh.common.networkapi.reqbean.DynamicVisitReq
import com.xh.common.networkapi.reqbean.ReleaseMarrowRequest
import com.xh.common.networkapi.reqbean.ReleaseStoryReq
import com.xh.common.networkapi.response.DynamicCommentTopDto
import com.xh.common.networkapi.response.DynamicStatusInfoDto
import com.xh.common.networkapi.response.DynamicTopDto
import com.xh.common.networkapi.response.IntegralDetailResponse
import com.xh.common.networkapi.response.ReleaseMarrowResponse
import com.xh.common.networkapi.response.ReleaseOpenCommentResponse
import com.xh.common.networkapi.response.StandardFocusListResponse
import com.xh.common.networkapi.response.StandardFocusListWarp
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single

import java.util.HashMap

/**
 * Singleton implementing DynamicApi. getRequest, postRequest, checkUserNotEmpty and the
 * unqualified userId are not declared here, so they come from BaseBrushRxApiImpl or DynamicApi.
 */
object DynamicApiImpl : BaseBrushRxApiImpl(), DynamicApi {
    /**
     * 获取动态详情
     */
    override fun getDynamicDetail(
        dynamicDetailReq: DynamicDetailReq?, listener: AbstractOnApiListener<ReleaseDetailResponse>
    ) {
        // The request is sent only when checkUserNotEmpty() returns true. The whole
        // dynamicDetailReq object, which may be null, is passed as the request parameters.
        if (checkUserNotEmpty()) {
            getRequest(
                "SA101019",
                "/api/v1/release/users/${UserManager.getInstance().userId}/detail",
                dynamicDetailReq, listener
            )
        }
    }

    /** 获取标签动态列表 */
    override fun getLatestDynamicsOfTheme(
        scopeId: Int,
        listener: AbstractOnApiListener<List<HomePageThemeData>>
    ) {
        // Returns without touching the listener, so when no user is signed in the caller gets no
        // success or failure callback at all.
        if (UserManager.getInstance().isEmpty) {
            return
        }
        val url = "/api/v2/release/users/${UserManager.getInstance().userId}/theme/recent"
        val param = mutableMapOf<String, String>()
        // The int is sent as text, so scopeId 3 becomes scope=3 in the query.
        param["scope"] = scopeId.toString()
        getRequest("SA101019", url, param, listener)
    }

    /** 获取某个主题下的动态列表 */
    override fun getDynamicsOfTheme(
        scopeId: Int,
        params: DynamicParams,
        listener: AbstractOnApiListener<ThemeDetailData>
    ) {
        if (UserManager.getInstance().isEmpty) {
            return
        }
        val url = "/api/v2/release/users/${UserManager.getInstance().userId}/list"
        // Every value except libraryThemeId is converted with toString(). For example, grade 2 and
        // pageNo 1 are sent as "2" and "1".
        val param = hashMapOf(
            "libraryThemeId" to params.libraryThemeId,
            "grade" to params.grade.toString(),
            "updateTime" to params.updateTime.toString(),
            "pageNo" to params.pageNo.toString(),
            "scope" to scopeId.toString()
        )
        getRequest(
            "SA101019",
            url,
            param,
            listener
        )
    }

    /** 获取某个主题下的动态列表 */
    override fun getDynamicsOfThemeRx(params: DynamicParams): Single<ThemeDetailData> {
        // The user check and the URL are evaluated when this method is called, not when the Single
        // is subscribed. A Single kept and subscribed later still uses the user that was current
        // at creation.
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            val url =
                "/api/v2/release/users/${UserManager.getInstance().userId}/list"
            // Unlike getDynamicsOfTheme, the scope is not a parameter here. It is read from
            // MmkvUtils.getScopeId() at call time, so it follows whatever scope is stored then.
            val param = hashMapOf(
                "libraryThemeId" to params.libraryThemeId,
                "grade" to params.grade.toString(),
                "updateTime" to params.updateTime.toString(),
                "pageNo" to params.pageNo.toString(),
                "scope" to MmkvUtils.getScopeId().toString()
            )

            // The anonymous TypeToken subclass keeps the generic type at runtime, which tells
            // convertRxRequest what to parse the response body into.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendGet(url)
                    .setData(param).create(),
                object : TypeToken<ThemeDetailData?>() {}.type
            )
        }
    }

    /**
     * 检查是否可以发布动态
     */
    override fun checkCanIssueDynamic(param: DynamicIssueCheckReq): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // The path's %s slot is filled by the trailing userId argument. The check request is a
            // POST with param as its data.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v2/release/users/%s/check/status", UserManager.getInstance().userId
                ).setData(param).create(),
                object : TypeToken<String?>() {}.type
            )
        }
    }

    /**
     * 发布动态
     */
    override fun issueDynamic(param: DynamicIssueReq): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/release/users/%s/content", UserManager.getInstance().userId
                ).setData(param).create(),
                object : TypeToken<String?>() {}.type
            )
        }
    }

    /**
     * 更新动态
     */
    override fun updateDynamic(param: DynamicContentUpdateReq): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // The path is built by string concatenation rather than a %s template, but the
            // resulting shape is the same as the other release paths.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/release/users/" + UserManager.getInstance().userId + "/repeat/content"
                ).setData(param).create(),
                object : TypeToken<String?>() {}.type
            )
        }
    }

    /**
     * 获取动态点赞状态
     */
    override fun getDynamicPraise(
        releaseId: String?, listener: AbstractOnApiListener<ReleasePraiseStatusResponse>
    ) {
        // releaseId may be null and goes into the map as is, so the request can carry a null
        // releaseId value.
        if (checkUserNotEmpty()) {
            getRequest(
                "SA101019",
                "/api/v1/release/users/" + UserManager.getInstance().userId + "/praise",
                hashMapOf(
                    "releaseId" to releaseId
                ), listener
            )
        }
    }

    /** 获取评论详情 */
    override fun getCommentDetail(
        commentDetailReq: CommentDetailReq?, listener: AbstractOnApiListener<CommentDetailResponse>
    ) {
        if (checkUserNotEmpty()) {
            // Unlike getDynamicDetail, this one uses the comment path. The possibly null
            // commentDetailReq object is passed straight through as the parameters.
            getRequest(
                "SA101019", "/api/v1/comment/users/${UserManager.getInstance().userId}/detail",
                commentDetailReq, listener
            )
        }
    }

    /**
     * Sends a DELETE with no body. The two %s slots take userId first and releaseId second,
     * matching their order in the path.
     */
    override fun deleteDynamic(releaseId: String?): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendDelete(
                    "/api/v2/release/users/%s/releaseIds/%s",
                    UserManager.getInstance().userId,
                    releaseId
                ).create(),
                object : TypeToken<String?>() {}.type
            )
        }
    }

    /**
     * 动态置顶/取消置顶
     */
    override fun topDynamic(releaseId: String, param: DynamicUpdateTopReq): Single<DynamicTopDto> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // The argument order matters: releaseId fills the first %s and userId the second.
            // Swapping them would swap the path segments.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v2/release/%s/users/%s/top", releaseId, UserManager.getInstance().userId
                ).setData(param).create(),
                object : TypeToken<DynamicTopDto>() {}.type
            )
        }
    }

    /**
     * 更新动态为设为公开/设为私有
     */
    override fun updateDynamicPrivateReleaseStatus(
        releaseId: String, param: DynamicPrivateReleaseReq
    ): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // Same releaseId-then-userId template order as topDynamic. The response is parsed as a
            // plain String.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/release/%s/users/%s/update/private",
                    releaseId,
                    UserManager.getInstance().userId
                ).setData(param).create(),
                object : TypeToken<String>() {}.type
            )
        }
    }

    /**
     * 查看奖励详情
     */
    override fun integralDetail(
        id: String, listener: AbstractOnApiListener<IntegralDetailResponse>
    ) {
        if (checkUserNotEmpty()) {
            // The check goes through checkUserNotEmpty(), but the path uses the inherited userId
            // rather than UserManager's id directly.
            getRequest(
                "SA101019",
                "/api/v1/users/$userId/integral/detail",
                mutableMapOf("id" to id),
                listener
            )
        }
    }

    /**
     * 力荐动态
     */
    override fun marrow(
        releaseId: String, request: ReleaseMarrowRequest,
        listener: AbstractOnApiListener<ReleaseMarrowResponse>
    ) {
        // POSTs request as the body to a path built from releaseId and the inherited userId. The
        // listener receives a ReleaseMarrowResponse.
        if (checkUserNotEmpty()) {
            postRequest(
                "SA101019", "/api/v1/release/" + releaseId +
                        "/users/" + userId + "/marrow", request, listener
            )
        }
    }

    /**
     * 动态评论开关
     */
    override fun updateDynamicCommentOpen(releaseId: String, param: DynamicCommentUpdateOpenReq): Single<ReleaseOpenCommentResponse> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // commentOpen state is posted in param. The response parses into
            // ReleaseOpenCommentResponse rather than a String.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/release/%s/users/%s/open/comment",
                    releaseId,
                    UserManager.getInstance().userId
                ).setData(param).create(),
                object : TypeToken<ReleaseOpenCommentResponse>() {}.type
            )
        }
    }

    /**
     * 动态评论置顶
     */
    override fun topDynamicComment(
        commentId: String, param: DynamicCommentUpdateTopReq
    ): Single<DynamicCommentTopDto> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // Here the first %s is the comment id, not a release id, followed by userId.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/comment/%s/users/%s/top", commentId, UserManager.getInstance().userId
                ).setData(param).create(),
                object : TypeToken<DynamicCommentTopDto>() {}.type
            )
        }
    }

    /**
     * 获取动态状态
     */
    override fun getDynamicStatus(releaseId: String): Single<DynamicStatusInfoDto> {
        // No user check: this GET is sent even when no user is signed in, and its path contains
        // only releaseId.
        return RxNetHelper.convertRxRequest(
            HTTPRequest.sendGet("/api/v1/release/%s/status", releaseId).create(),
            object : TypeToken<DynamicStatusInfoDto>() {}.type
        )
    }

    /**
     * 检测动态内容是否包含敏感信息，或者不适宜发布
     */
    override fun checkDynamicStatus(id: String, listener: AbstractOnApiListener<Boolean>) {
        // The map and URL are built before the user check, so url may contain an empty user id. It
        // is used only when checkUserNotEmpty() passes. type is always sent as "1".
        val map: MutableMap<String, String> = HashMap()
        map["id"] = id
        map["type"] = "1"
        val url = "/api/v1/users/" + userId + "/content/check"
        if (checkUserNotEmpty()) {
            getRequest("SA101019", url, map, listener)
        }
    }

    /**
     * 动态评论点赞
     */
    override fun updateCommentGood(param: DynamicCommentGoodReq): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // commentId is read from param for the path, and the same param object is also sent as
            // the request data.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/comment/%s/users/%s/good",
                    param.commentId,
                    UserManager.getInstance().userId
                ).setData(param).create(),
                object : TypeToken<String>() {}.type
            )
        }
    }

    /**
     * 评论标注列表
     */
    override fun getCommentStandardList(param: DynamicCommentStandardDetailReq): Single<StandardFocusListResponse> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // Even though this is a GET, param is attached with setData, as in the other GET
            // requests in this object.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendGet(
                    "/api/v1/comment/users/" + UserManager.getInstance().userId + "/standard/list"
                ).setData(param).create(),
                object : TypeToken<StandardFocusListResponse>() {}.type
            )
        }
    }

    /**
     * 评论标注列表
     */
    override fun getCommentStandardListWarp(param: DynamicCommentStandardDetailReq): Single<StandardFocusListWarp> {
        // Errors from getCommentStandardList, including UserEmptyException, pass through flatMap
        // unchanged, so the wrapper step runs only on success.
        return getCommentStandardList(param).flatMap {
            //预先解析下学员信息
            val standardFocusStudentWarpDto = it.getStandardFocusStudentWarpDto()
            // The wrapper is created before the user lookup and returned unchanged afterwards.
            // handleUser's own result is discarded.
            val standardFocusListWarp = StandardFocusListWarp(standardFocusStudentWarpDto)
            val list = standardFocusStudentWarpDto.map { dto ->
                dto.user
            }
            // forced = true is passed for the users of every entry. The wrapper is emitted only
            // after this Single succeeds, and if it fails, the whole call fails.
            StudentInfoHelper.handleUser(list, forced = true)
                .map {
                    standardFocusListWarp
                }
        }

    }

    /**
     * 发送动态访问量
     */
    override fun sendDynamicVisit(params: DynamicVisitReq): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // Only releaseId is taken from params, for the path. The POST carries no body.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/release/" + params.releaseId + "/users/" + UserManager.getInstance().userId + "/visit"
                ).create(),
                object : TypeToken<String?>() {}.type
            )
        }

    }

    /**
     * 发布故事文稿
     */
    override fun releaseStory(params: ReleaseStoryReq): Single<String> {
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // The %s slot takes userId, and params is sent as the POST data. The response is
            // parsed as a String.
            RxNetHelper.convertRxRequest(
                HTTPRequest.sendPost(
                    "/api/v1/release/story/users/%s/publish",
                    UserManager.getInstance().userId
                ).setData(params).create(),
                object : TypeToken<String?>() {}.type
            )
        }
    }
}
