/*
 * Declares the home-page network calls: a student's profile and recent posts, likes, comments and
 * replies, comment review status, credit and review record lists, comment deletion, and student
 * info. Most calls report through an AbstractOnApiListener and return nothing. updatePraiseRx and
 * getStudentsInfo return an RxJava Single instead.
 */
package com.xh.common.networkapi

import com.xh.common.bean.AuditListResponse
import com.xh.common.bean.CreditsResponse
import com.xh.common.networkapi.bean.CommentContentRequest
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.bean.StudentReleaseResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.StudentsInfoReq
import com.xh.common.networkapi.response.StudentInfoDto
import com.xh.common.networkapi.response.UserInfoResponse
import io.reactivex.Single

interface HomeApi {


    /**
     * 获取某个人的主页信息
     */
    fun getPersonData(
            uid: Long,
            abstractOnApiListener: AbstractOnApiListener<UserInfoResponse>
    )

    /**
     * 获取该学生的动态列表
     */
    fun getPersonDynamicList(
            uId: Long,
            updateTime: Long,
            abstractOnApiListener: AbstractOnApiListener<StudentReleaseResponse>
    )


    /**
     * 用户点赞
     */
    fun updatePraise(
            praiseRequest: PraiseRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    )

    /**
     * Sends the same like request as updatePraise, but the reply comes back as a Single instead of
     * through a listener.
     */
    fun updatePraiseRx(praiseRequest: PraiseRequest): Single<String>

    /**
     * 学生评论
     */
    fun sendComment(
            commentContentRequest: CommentContentRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    )

    /**
     * 学生评论讨论回复
     */
    fun sendDiscuss(
            discussReplyRequest: DiscussReplyRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    )

    /**
     * 评论审核状态
     */
    fun commentCheckStatus(abstractOnApiListener: AbstractOnApiListener<String>)

    /**
     * 积分列表
     */
    fun getUserCreditsRecordsList(
            paramsMap: Map<String, String>,
            listener: AbstractOnApiListener<CreditsResponse>
    )


    /**
     * 审核列表
     */
    fun getAuditsRecordsList(
            updateTime: Long,
            listener: AbstractOnApiListener<AuditListResponse>
    )

    /**
     * 删除评论
     */
    fun deleteComment(
            commentId: String,
            listener: AbstractOnApiListener<Boolean>
    )

    /**
     * Returns a Single rather than taking a listener, so failures arrive as Single errors. In
     * HomeApiImpl this includes the case where there is no current user.
     */
    fun getStudentsInfo(req: StudentsInfoReq): Single<StudentInfoDto>

}
