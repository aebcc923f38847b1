/*
 * Drives a comment detail screen. initParams loads the top comment from the model and keeps a deep
 * copy of it in commentBean, the comment that replies are aimed at. updateCommentBean points that
 * target at a copy of another comment or back at the top comment. Paging, praise toggles, replies,
 * good marks and deletes all go through CommentDetailModel, and results reach the view only while
 * mView is non-null. initParams must run before bindDetail or sendComment; otherwise the top
 * comment and the target stay null and sendComment sends nothing.
 */
package com.xh.fellowstu.dynamic.presenter

import io.reactivex.functions.Consumer
import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseRxPresenter
import com.xh.common.bean.EventMsg
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.utils.EventBusUtil
import com.xh.common.utils.Utils
import com.xh.fellowstu.dynamic.contract.CommentDetailContract
import com.xh.fellowstu.dynamic.model.CommentDetailModel

import java.util.UUID

class CommentDetailPresenter : BaseRxPresenter<CommentDetailContract.View>(),
    CommentDetailContract.Presenter {
    /**
     * This is set only in initParams and serves as the source for restoring the reply target.
     */
    private var topCommentBean: CommentBean? = null
    private val model = CommentDetailModel()
    /**
     * The reply target always holds a deep copy, so edits made through it never change
     * topCommentBean or the caller's bean.
     */
    var commentBean: CommentBean? = null
    var commentId = ""
    var dId = ""
    var userId = 0L
    /**
     * sendComment sets this to false after a standard comment is published successfully.
     */
    var canUseStandardComment = false

    override val dynamicUserId: Long get() {
        return userId
    }

    /**
     * 更新要操作的评论实体类
     */
    fun updateCommentBean(commentBean: CommentBean? = null) {
        //如果不传，则还原为父评论
        this.commentBean = if (null != commentBean) {
            Utils.deepCopy(commentBean)
        } else {
            //还原父评论
            Utils.deepCopy(topCommentBean)
        }
    }


    /**
     * 初始化
     */
    override fun initParams(dId: String, commentId: String, userId: Long) {
        this.dId = dId
        this.commentId = commentId
        this.userId = userId
        topCommentBean = model.getTopCommentData(commentId)
        this.commentBean = Utils.deepCopy(topCommentBean)
    }

    /**
     * 获取二级评论数据
     */
    override fun getCommentDetailData(pageIndex: Int) {
        bindDetail(pageIndex)
    }

    /**
     * 加载评论列表
     * @param pageIndex
     */
    fun bindDetail(pageIndex: Int) {
        // The header with the top comment is bound only on the first page.
        if (pageIndex == 1) {
            //获取最顶部被评论的评论详情
            mView?.bindDetailData(topCommentBean)
        }
        // The view counts pages from 1, while the model takes a value one lower: pageIndex 1
        // becomes 0 and pageIndex 3 becomes 2.
        val request = pageIndex - 1
        autoRequestNoLoading(
            model.getLocalData(
                commentId,
                request
            ), Consumer {
            mView?.bindCommentData(it)
        })
    }

    /**
     * 点赞
     * @param commentBean
     * 评论or回复点赞不传  传被点赞的评论实体类
     */
    override fun clickPraise(commentBean: CommentBean?) {
        val request = createPraiseRequest(commentBean)
        model.updatePraise(request, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                // With a null bean the empty request is still sent, but nothing is updated
                // locally.
                if (null != commentBean) {
                    // The type is derived from the current status. For example, status 0 with 5
                    // praises gives type 1, so the count becomes 6 and the status 1; the next
                    // click then yields type 0.
                    if (request.type == 0) {
                        commentBean.praiseCount -= 1
                    } else if (request.type == 1) {
                        commentBean.praiseCount += 1
                    }
                    commentBean.praiseStatus = request.type
                    model.updateCommentBean(commentBean)
                    mView?.updateCommentStatus(commentBean)
                }
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.httpFailed(bean)
            }

        })
    }

    /**
     * 创建点赞参数实体类实体类
     * @param commentBean
     * 评论or回复点赞不传  传被点赞的评论实体类
     */
    private fun createPraiseRequest(commentBean: CommentBean?): PraiseRequest {
        val request = PraiseRequest()
        // A null bean leaves every request field at its PraiseRequest default.
        if (null != commentBean) {
            request.ascriptionId = commentBean.commentId
            request.ascriptionType = 1
            // Any status other than 0 is treated as praised, so the request cancels the praise.
            if (0 == commentBean.praiseStatus) {
                request.type = 1
            } else {
                request.type = 0
            }
        }
        return request
    }

    /**
     * 发送主评回复
     * @param content
     */
    override fun sendComment(content: Content) {
        val listener = object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                //如果用的是 標准評論，发布成功就进行处理
                if (content.isStandardComment) {
                    // The event carries dId so that listeners can tell which post lost its
                    // standard comment.
                    canUseStandardComment = false
                    //发送事件通知标准评论不可再用
                    EventBusUtil.sendMsg(
                        EventMsg(
                            "CAN_USE_STANDARD_COMMENT_FALSE",
                            dId
                        )
                    )
                }
                mView?.hideProgress()
                mView?.hideCommentDialog()
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }
        }
        // When there is no target, the listener is never used, so no progress is hidden and the
        // comment dialog stays open.
        if (null != commentBean) {
            val request: DiscussReplyRequest = DiscussReplyRequest()
            request.ascriptionType = 0
            request.commentId = commentBean?.commentId ?: ""
            request.content = content
            // A top-level comment with an empty highestId uses its own id, and a reply keeps its
            // existing highestId. For example, replying to comment "a" with highestId "" gives
            // "a", and replying to "b" with highestId "a" also gives "a".
            request.highestCommentId =
                if (commentBean?.highestId.isNullOrEmpty()) commentBean?.commentId
                    ?: "" else commentBean?.highestId ?: ""
            // A fresh random id is generated on every send.
            request.localId = UUID.randomUUID().toString()
            request.releaseId = dId
            request.releaseUserId = userId
            // A missing user falls back to id 0 and an empty name.
            request.toUserId = commentBean?.user?.userId ?: 0
            request.toUserName = commentBean?.user?.userName ?: ""

            model.sendDiscuss(request, listener)
        }
    }

    /**
     * 更新评论好评状态
     */
    override fun updateCommentGood(
        commentId: String,
        commentGood: Boolean
    ) {
        autoRequest(
            model.updateCommentGood(
                DynamicCommentGoodReq(
                    commentGood,
                    commentId
                )
            )
        ) {
            // commentGood decides both the toast text and the value passed to refreshList.
            mView?.showToast(if (commentGood) "好评成功" else "取消好评成功")
            mView?.refreshList(commentGood)
        }
    }

    override fun detach() {
        super.detach()
        // This runs after the base detach and hands the model whatever mView holds at that point.
        model.updateViewDestroyed(mView)
    }

    fun deleteComment(commentId: String) {
        // The progress indicator is hidden on both the success path and the error path.
        mView?.showProgress()
        model.deleteComment(commentId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                mView?.hideProgress()
                mView?.showToast("删除成功")
                mView?.removeComment(commentId)
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }

        })
    }
}
