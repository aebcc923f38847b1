package com.xh.fellowstu.dynamic.contract

import com.xh.android.base.BaseView
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.bean.CommentContentRequest
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.bean.ReleaseDetailResponse
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateOpenReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateTopReq
import com.xh.common.networkapi.reqbean.DynamicPrivateReleaseReq
import com.xh.common.networkapi.reqbean.DynamicUpdateCollectReq
import com.xh.common.networkapi.reqbean.DynamicUpdateTopReq
import com.xh.common.networkapi.response.DynamicCommentTopDto
import com.xh.common.networkapi.response.DynamicTopDto
import com.xh.common.networkapi.response.ReleaseOpenCommentResponse
import io.reactivex.Single
import java.util.ArrayList

interface DynamicDetailContract {
    interface View : BaseView {
        fun sendDynamicPraiseMsg(dynamicBean: DynamicBean?)
        /**
         * The praise status is nullable, so the view must bind the detail even when no status is
         * supplied.
         */
        fun bindDetailData(
            pageIndex: Int, detailResponse: DynamicBean?,
            releasePraiseStatusBean: ReleasePraiseStatusResponse
        )

        fun bindCommentData(commentBeanList: List<CommentBean>?)

        fun updateCommentStatus(commentBean: CommentBean?)
        fun updatePraiseCount(dynamicBean: DynamicBean?)
        fun removeComment(commentId: String)
        fun onFollowOrUnfollowSuccess(followUserId: Long, following: Boolean)
        fun reloadPage()
        fun deleteDynamicSuccess(dId: String?)
        fun updateSendBtnStatus(isClicked: Boolean)
        fun updateCollectCount(dynamicBean: DynamicBean?)
        /**
         * Two positional booleans of the same type. Swapping them still compiles, so callers must
         * keep the order: new top state first, then isComment.
         */
        fun updateCommentTopSuccess(newReleaseTop: Boolean, isComment: Boolean)
        fun updateReleasePraiseStatus(releasePraiseStatusBean: ReleasePraiseStatusResponse)
        fun sendCommentSuccess()

    }

    /**
     * Comment pages default to 20 items. Overrides cannot declare a different default, because
     * Kotlin always uses the one declared here.
     */
    interface Model {
        fun getLocalData(dId: String): DynamicBean?
        fun getCommentData(
            dId: String,
            pageIndex: Int,
            pageSize: Int = 20
        ): Single<List<CommentBean>>

        fun updateDynamicBean(dynamicBean: DynamicBean?)
        fun updateCommentBean(commentBean: CommentBean?)
        /**
         * The listener may be null. The response arrives as ReleaseDetailResponse, not as the
         * DynamicBean the view binds.
         */
        fun getDynamicDetailData(
            publishId: String,
            apiListener: AbstractOnApiListener<ReleaseDetailResponse>
        )

        fun getDynamicPraise(
            releaseId: String?,
            listener: AbstractOnApiListener<ReleasePraiseStatusResponse>
        )

        fun sendDiscuss(
            discussReplyRequest: DiscussReplyRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
        )

        fun sendComment(
            commentContentRequest: CommentContentRequest,
            apiListener: AbstractOnApiListener<String>
        )

        fun updateCommentGood(param: DynamicCommentGoodReq): Single<String>
        fun topDynamic(releaseId: String, param: DynamicUpdateTopReq): Single<DynamicTopDto>
        fun topDynamicComment(
            commentId: String,
            param: DynamicCommentUpdateTopReq
        ): Single<DynamicCommentTopDto>

        fun updateDynamicCommentOpen(
            releaseId: String,
            param: DynamicCommentUpdateOpenReq
        ): Single<ReleaseOpenCommentResponse>

        /**
         * The count is passed as its own argument, separate from the request object.
         */
        fun updateCollect(
            releaseId: String,
            param: DynamicUpdateCollectReq,
            count: Long
        ): Single<String>

        fun updatePraise(
            praiseRequest: PraiseRequest,
            apiListener: AbstractOnApiListener<String>
        )

        fun updateDynamicPrivateReleaseStatus(
            releaseId: String,
            param: DynamicPrivateReleaseReq
        ): Single<String>
    }


    /**
     * The is/can/get members return a value at once. updateCollect and updatePrivateReleaseStatus
     * only take a no-argument callback, so their caller receives no result value.
     */
    interface Presenter {

        fun isDynamicPass(): Boolean
        fun isPrivateRelease(): Boolean
        fun getDynamicDetailData(pageIndex: Int)
        val dynamicUserId: Long
        fun clickPraise(commentBean: CommentBean?)
        fun initParams(dId: String)
        fun sendComment(content: Content, commentBean: CommentBean?)
        fun updateCommentGood(commentId: String, commentGood: Boolean)
        fun updateCommentReleaseTop(commentId: String, newReleaseTop: Boolean)
        fun updateComment(newOpenComment: Boolean)
        fun updateMarrow(newMarrow: Boolean)
        fun updateCollect(call: (() -> Unit))
        fun updatePrivateReleaseStatus(
            updatePrivateReleaseEnum: PrivateReleaseStatusEnum,
            call: (() -> Unit)
        )

        fun isCurrentUserDynamic(): Boolean
        fun deleteDynamic()
        fun canWriteStory(): Boolean
        fun canUseStandardComment(): Boolean
    }

    /**
     * Takes java.util.ArrayList, which is the same type as Kotlin's ArrayList. Callers must pass
     * that mutable list type, not any List.
     */
    interface IDynamicModel{
        fun loadDynamicIds(pageIndex: Int,
                           libraryThemeId: String,
                           userGradeId: Int,
                           dataSortWay: Int,
                           dynamicIds: ArrayList<String>?):Single<List<String>>
    }

}
