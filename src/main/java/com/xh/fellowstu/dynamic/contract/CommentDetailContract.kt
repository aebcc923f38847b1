package com.xh.fellowstu.dynamic.contract

import com.xh.android.base.BaseView
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import io.reactivex.Single

interface CommentDetailContract {
    interface View : BaseView {

        fun bindDetailData(commentBean: CommentBean?)
        fun bindCommentData(commentBeanList: MutableList<CommentBean>?)
        fun sendDynamicPraiseMsg(dynamicBean: DynamicBean?)
        fun updateCommentStatus(commentBean: CommentBean?)
        fun updatePraiseCount(commentBean: CommentBean?)
        fun removeComment(commentId: String)
        fun refreshList(commentGood: Boolean)
        fun hideCommentDialog()

    }

    /**
     * Paged comment loads default to 20 per page. An override cannot declare a different default,
     * because Kotlin takes defaults from the interface.
     */
    interface Model {
        /**
         * May return null, and bindDetailData takes a non-null CommentBean, so callers must check
         * the result before binding.
         */
        fun getTopCommentData(commentId: String): CommentBean?
        fun getLocalData(dId: String): DynamicBean?
        fun getLocalData(
            commentId: String,
            pageIndex: Int,
            pageSize: Int = 20
        ): Single<MutableList<CommentBean>>

        fun updateDynamicBean(dynamicBean: DynamicBean?)
        fun updateCommentBean(commentBean: CommentBean?)

        /**
         * Both the request and the listener may be null here. getDynamicPraise, by contrast,
         * requires its listener.
         */
        fun updatePraise(
            praiseRequest: PraiseRequest,
            apiListener: AbstractOnApiListener<String>
        )

        fun getDynamicPraise(
            releaseId: String?,
            listener: AbstractOnApiListener<ReleasePraiseStatusResponse>
        )

        fun sendDiscuss(
            discussReplyRequest: DiscussReplyRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
        )

        fun deleteComment(
            commentId: String,
            listener: AbstractOnApiListener<Boolean>
        )

        /**
         * Unlike the listener-based calls above, this reports its result only through the returned
         * Single.
         */
        fun updateCommentGood(param: DynamicCommentGoodReq): Single<String>
    }


    interface Presenter {
        fun getCommentDetailData(pageIndex: Int)
        val dynamicUserId: Long
        fun clickPraise(commentBean: CommentBean?)
        fun initParams(dId: String, commentId: String, userId: Long)

        fun sendComment(content: Content)
        fun updateCommentGood(commentId: String, commentGood: Boolean)
    }
}
