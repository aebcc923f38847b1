/*
 * Declares the contract between a notice detail screen's Model, Presenter and View. The Model
 * reports results in two styles: some calls take an AbstractOnApiListener callback and others
 * return an RxJava Single, so callers must handle both. The Presenter's methods return nothing,
 * apart from canUseStandardComment. Its outcomes reach the screen only through the View methods.
 */
package com.xh.fellowstu.notice.contract

import com.xh.android.base.BaseView
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.bean.CommentContentRequest
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateTopReq
import com.xh.common.networkapi.response.DynamicCommentTopDto
import com.xh.common.networkapi.response.NoticeDetailBean
import com.xh.common.networkapi.response.NoticePraiseStatusResponse
import com.xh.common.networkapi.response.NoticeReleaseDetailResponse
import io.reactivex.Single

interface NoticeDetailContract {

    interface Model {

        fun getDetailData(publishId: String, apiListener: AbstractOnApiListener<NoticeReleaseDetailResponse>)

        fun updatePraise(praiseRequest: PraiseRequest, apiListener: AbstractOnApiListener<String>)
        fun sendComment(commentContentRequest: CommentContentRequest, apiListener: AbstractOnApiListener<String>)

        /**
         * pageSize defaults to 20 when the caller omits it, and pageIndex selects which page of
         * comments is requested.
         */
        fun getCommentData(dId: String, pageIndex: Int, pageSize: Int = 20): Single<List<CommentBean>>

        /**
         * releaseId is nullable here, unlike the non-null publishId and dId taken by the other
         * Model lookups.
         */
        fun getDynamicPraise(releaseId: String?, listener: AbstractOnApiListener<ReleasePraiseStatusResponse>)

        fun sendDiscuss(discussReplyRequest: DiscussReplyRequest, abstractOnApiListener: AbstractOnApiListener<String>)

        fun topDynamicComment(commentId: String, param: DynamicCommentUpdateTopReq): Single<DynamicCommentTopDto>

        fun updateCommentGood(param: DynamicCommentGoodReq): Single<String>

        /**
         * Both update methods accept null beans, so implementations must handle a missing comment
         * or dynamic.
         */
        fun updateCommentBean(commentBean: CommentBean?)
        fun updateDynamicBean(dynamicBean: DynamicBean?)
    }

    interface Presenter {

        fun getDetailData(pageIndex: Int)

        fun clickPraise(commentBean: CommentBean?)

        /**
         * replyBean may be null, which lets one method serve both new comments and replies.
         */
        fun sendComment(content: Content, replyBean: CommentBean?)
        /**
         * The add flag selects between setting and clearing the state for the given comment.
         */
        fun updateCommentGood(commentId: String, add: Boolean)
        fun updateCommentReleaseTop(commentId: String, add: Boolean)

        //是否可以使用规范评论
        fun canUseStandardComment(): Boolean

        fun initParams(dId: String)
    }

    interface View : BaseView {

        fun bindCommentData(commentBeanList: List<CommentBean>?)

        /**
         * The praise status is required and non-null, while the detail itself may be null.
         */
        fun bindDetailData(pageIndex: Int, detailResponse: NoticeDetailBean?, bean: NoticePraiseStatusResponse)

        fun updateReleasePraiseStatus(bean: NoticePraiseStatusResponse)

        fun updatePraiseCount(count: Int, isPraise: Boolean)

        fun sendCommentSuccess()


        fun removeComment(commentId: String)
        fun updateSendBtnStatus(enable: Boolean)
        fun updateCommentStatus()
        /**
         * Two flags let one callback report both pinning and unpinning, for comments or otherwise.
         */
        fun updateCommentTopSuccess(newTop: Boolean, isComment: Boolean)
        fun reloadPage()
    }
}
