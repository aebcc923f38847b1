/*
 * Drives a notice detail screen: it loads the notice and its praise and comment settings on page
 * 1, fetches later comment pages, and pushes each result to the attached view. The detail response
 * fills noticeDetailBean and releasePraiseStatusResponse. Later calls read these to pick the
 * praise direction, check whether comments are open or standard comments are allowed, and find the
 * notice owner's id. initParams must set dId first, because the detail, comment, praise, send and
 * top requests all carry it. Praise, send, top, good and delete actions go through the model and
 * report back through view callbacks.
 */
package com.xh.fellowstu.notice.presenter

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseRxPresenter
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.bean.CommentContentRequest
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateTopReq
import com.xh.common.networkapi.response.NoticeDetailBean
import com.xh.common.networkapi.response.NoticePraiseStatusResponse
import com.xh.common.networkapi.response.NoticeReleaseDetailResponse
import com.xh.fellowstu.notice.contract.NoticeDetailContract
import com.xh.fellowstu.notice.model.NoticeDetailModel
import io.reactivex.functions.Consumer
import java.util.UUID

class NoticeDetailPresenter: BaseRxPresenter<NoticeDetailContract.View>(), NoticeDetailContract.Presenter {
    //notice detail bean
    var noticeDetailBean : NoticeDetailBean? = null
        /**
         * Only bindDetail replaces it; it stays null until page 1 loads, and becomes null again
         * when that load fails.
         */
        private set
    var dId: String = ""
    /**
     * Starts as an empty response and is reset to a fresh one when the load fails, so readers
     * never check for null. Its praiseStatus, openComment and standardStatus gate later actions.
     */
    var releasePraiseStatusResponse: NoticePraiseStatusResponse = NoticePraiseStatusResponse()
        private set

    private val model : NoticeDetailModel
    //当前用户是否可操作
    private val operate : Boolean by lazy { MmkvUtils.isOperate() }
    init {
        model = NoticeDetailModel()
    }

    fun isOperate() = operate

    override fun initParams(dId: String) {
        this.dId = dId
    }

    /**
     * Page 1 fetches the notice itself; any other page is a comment page, so pageIndex 3 goes to
     * bindComment.
     */
    override fun getDetailData(pageIndex: Int) {
        if(pageIndex == 1) {
            model.getDetailData(dId, object: AbstractOnApiListener<NoticeReleaseDetailResponse>() {
                override fun onSuccess(data: NoticeReleaseDetailResponse) {
                    bindDetail(data)
                }

                override fun onError(bean: RequestFailBean) {
                    // The view still gets bindDetailData after a failure, with a null detail and a
                    // default status response.
                    mView?.httpFailed(bean)
                    bindDetail(null)
                }
            })
        } else {
            bindComment(pageIndex)
        }
    }

    /**
     * Stores both parts of the response for later calls and always reports them as page 1.
     */
    fun bindDetail(data : NoticeReleaseDetailResponse?) {
        this.noticeDetailBean = data?.releaseListResponse
        this.releasePraiseStatusResponse = data?.releasePraiseStatusResponse ?: NoticePraiseStatusResponse()
        this.mView?.bindDetailData(1, noticeDetailBean, releasePraiseStatusResponse)
    }

    fun bindComment(pageIndex: Int) {
        // Depends on the status stored by bindDetail; when comments are closed, the view gets an
        // empty list and no request is made.
        if(releasePraiseStatusResponse.openComment) {
            // The model's comment pages are numbered one lower than the screen's, so screen page 2
            // asks for model page 1.
            autoRequestNoLoading(model.getCommentData(dId, pageIndex - 1), Consumer {
                this.mView?.bindCommentData(it)
            })
        } else {
            this.mView?.bindCommentData(ArrayList())
        }
    }

    /**
     * A null commentBean means the praise targets the notice itself, not a comment.
     */
    override fun clickPraise(commentBean: CommentBean?) {
        val request = createPraiseRequest(commentBean)
        model.updatePraise(request, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String) {
                if(commentBean != null) {
                    // type is the new state: 0 un-praises and lowers the count, 1 praises and
                    // raises it. For example, a count of 5 with status 0 sends type 1, which gives
                    // a count of 6 and status 1.
                    when(request.type) {
                        0 -> {
                            commentBean.praiseCount--
                        }
                        1 -> {
                            commentBean.praiseCount++
                        }
                    }
                    commentBean.praiseStatus = request.type
                    model.updateCommentBean(commentBean)
                    mView?.updateCommentStatus()
                } else {
                    // With no detail loaded, the count starts from 0 and is not stored, but the
                    // view still receives it.
                    var praiseCount = noticeDetailBean?.praiseCount ?: 0
                    when(request.type) {
                        0 -> {
                            praiseCount--
                        }
                        1 -> {
                            praiseCount++
                        }
                    }
                    noticeDetailBean?.praiseCount = praiseCount
                    releasePraiseStatusResponse.praiseStatus = request.type
                    mView?.updatePraiseCount(praiseCount, releasePraiseStatusResponse.praiseStatus == 1)
                }
            }

            override fun onError(bean: RequestFailBean) {
                mView?.httpFailed(bean)
            }
        })
    }

    /**
     * Builds a toggle: ascriptionType 0 targets the notice and 1 targets a comment. Any status
     * other than 0 counts as praised, so it yields type 0.
     */
    private fun createPraiseRequest(commentBean: CommentBean?): PraiseRequest {
        val request = PraiseRequest()
        if(commentBean == null) {
            request.ascriptionId = dId
            request.ascriptionType = 0
            if(releasePraiseStatusResponse.praiseStatus == 0) {
                request.type = 1
            } else {
                request.type = 0
            }
        } else {
            request.ascriptionId = commentBean.commentId
            request.ascriptionType = 1
            if(commentBean.praiseStatus == 0) {
                request.type = 1
            } else {
                request.type = 0
            }
        }
        return request
    }

    override fun sendComment(content: Content, commentBean: CommentBean?) {
        val apiListener = object: AbstractOnApiListener<String>() {
            override fun onSuccess(data: String) {
                // After a standard comment is sent, canUseStandardComment returns false until the
                // next bindDetail.
                if(content.isStandardComment) {
                    releasePraiseStatusResponse.standardStatus = false
                }
                // The send button is re-enabled on both success and failure.
                mView?.updateSendBtnStatus(true)
                mView?.sendCommentSuccess()
            }

            override fun onError(bean: RequestFailBean) {
                mView?.updateSendBtnStatus(true)
                mView?.httpFailed(bean)
            }
        }
        // A non-null commentBean makes this a reply to that comment; otherwise it is a new
        // top-level comment.
        if(commentBean != null) {
            //回复数据
            val request = discussReplyRequest(commentBean, content)
            model.sendDiscuss(request, apiListener)
        } else {
            //评论内容数据
            val request = createCommentContentRequest(content)
            model.sendComment(request, apiListener)
        }
    }

    override fun updateCommentReleaseTop(commentId: String, newReleaseTop: Boolean) {
        // The second flag tells the view which action finished: false for top here, true for good
        // below.
        autoRequest(model.topDynamicComment(commentId, DynamicCommentUpdateTopReq(newReleaseTop, dId)), Consumer {
            mView?.showToast(if(newReleaseTop) "置顶成功" else "取消置顶成功")
            mView?.updateCommentTopSuccess(newReleaseTop, false)
        })
    }
    override fun updateCommentGood(commentId: String, commentGood: Boolean) {
        autoRequest(model.updateCommentGood(DynamicCommentGoodReq(commentGood, commentId)), Consumer {
            mView?.showToast(if(commentGood) "好评成功" else "取消好评成功")
            mView?.updateCommentTopSuccess(commentGood, true)
        })
    }

    override fun canUseStandardComment(): Boolean{
        return releasePraiseStatusResponse.standardStatus
    }
    /**
     * 创建评论回复数据
     */
    private fun discussReplyRequest(commentBean: CommentBean, content: Content): DiscussReplyRequest {
        val request = DiscussReplyRequest()
        request.ascriptionType = 0
        // The replied comment's id fills both commentId and highestCommentId. A missing id becomes
        // an empty string, and a missing user gives id 0 and an empty name.
        request.commentId = commentBean.commentId ?: ""
        request.content = content
        request.highestCommentId = commentBean.commentId ?: ""
        // Each request gets a fresh random localId.
        request.localId = UUID.randomUUID().toString()
        request.releaseId = dId
        request.releaseUserId = noticeDetailBean?.user?.userId ?: 0
        request.toUserId = commentBean.user?.userId ?: 0
        request.toUserName = commentBean.user?.userName ?: ""
        return request
    }

    /**
     * 创建评论内容数据
     */
    private fun createCommentContentRequest(content: Content): CommentContentRequest {
        val request = CommentContentRequest()
        // Unlike the reply request, releaseUserId here stays null when the notice or its user is
        // missing.
        request.ascriptionType = noticeDetailBean?.ascriptionType ?: 0
        request.releaseId = dId
        request.localId = UUID.randomUUID().toString()
        request.content = content
        request.releaseUserId = noticeDetailBean?.user?.userId
        return request
    }

    override fun detach() {
        super.detach()
        // The model receives mView as it stands after the base detach has run.
        model.updateViewDestroyed(mView)
    }

    fun deleteComment(commentId: String) {
        // Progress is shown before the request and hidden on both outcomes.
        mView?.showProgress()
        model.deleteComment(commentId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(data: Boolean) {
                mView?.hideProgress()
                mView?.showToast("删除成功")
                mView?.removeComment(commentId)
            }

            override fun onError(bean: RequestFailBean) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }
        })
    }
}
