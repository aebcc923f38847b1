/*
 * Drives the detail screen of a single dynamic: it loads the dynamic's status and content, binds
 * them and its comments to the view, and sends the user's actions (praise, comment, collect, top,
 * marrow, privacy, follow, delete) to the models. For page 1 the chain runs getDynamicDetailData
 * (praise status), then getDynamicData (detail), then bindDetail, which reads the local copy and
 * merges the status into it, then handleUser, which resolves user and shield data before the view
 * binds; later pages go straight to bindComment. initParams must set dId first, because nearly
 * every request is keyed by it. releasePraiseStatusBean is shared state that actions change and
 * push back through updateReleasePraiseStatus. Praise, collect and loading set or clear the
 * inherited fast-change flag around their requests.
 */
package com.xh.fellowstu.dynamic.presenter

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.mmkv.MmkvUtils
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
import com.xh.common.networkapi.response.DynamicCommentTopDto
import com.xh.common.networkapi.response.ReleaseMarrowResponse
import com.xh.common.networkapi.response.ReleaseOpenCommentResponse
import com.xh.fellowstu.constant.DynamicHelper
import com.xh.fellowstu.dynamic.contract.DynamicDetailContract
import com.xh.fellowstu.dynamic.model.DynamicDetailModel
import com.xh.fellowstu.helper.UserBlockHelper
import com.xh.fellowstu.mine.model.UserFollowModel
import io.reactivex.functions.Consumer
import java.util.UUID

/**
 * mView, autoRequest, autoRequestNoLoading and setFastChangeFlag are inherited; every method
 * brackets its body with AppMethodBeat.i/o pairs, and each early return closes its own pair.
 */
class DynamicDetailPresenter : DynamicFastChangePresenter<DynamicDetailContract.View>(), DynamicDetailContract.Presenter{

    /**
     * Stays null until bindDetail loads page 1 from the local store; the getters below fall back
     * to false or 0 while it is null.
     */
    var dynamicBean: DynamicBean? = null
        private set
    /**
     * Release id that keys the requests; it stays empty until initParams sets it.
     */
    var dId = ""
        set(value) {
            AppMethodBeat.i(505)
            field = value
            AppMethodBeat.o(505)
        }
    /**
     * Server status for the current dId; bindDetail copies its fields onto dynamicBean, and action
     * callbacks edit it in place.
     */
    var releasePraiseStatusBean = ReleasePraiseStatusResponse()
        set(value) {
            AppMethodBeat.i(506)
            field = value
            AppMethodBeat.o(506)
        }
    val model = DynamicDetailModel()
    private val followModel = UserFollowModel()
    /**
     * MmkvUtils.isOperate is read once, on the first isOperate call, and then cached for the
     * presenter's lifetime.
     */
    private val isOperateDelegate = lazy { MmkvUtils.isOperate() }

    fun isOperate(): Boolean {
        AppMethodBeat.i(507)
        val operate: Boolean = isOperateDelegate.value
        AppMethodBeat.o(507)
        return operate
    }

    override fun initParams(dId: String) {
        AppMethodBeat.i(508)
        // The status is reset only when the id changes, so a previous dynamic's praise and top
        // flags are never merged into a new one, while re-entering with the same id keeps them.
        if (this.dId != dId) releasePraiseStatusBean = ReleasePraiseStatusResponse()
        this.dId = dId
        AppMethodBeat.o(508)
    }

    fun isShield(): Boolean {
        AppMethodBeat.i(509)
        val shield = dynamicBean?.isShield ?: false
        AppMethodBeat.o(509)
        return shield
    }

    override fun getDynamicDetailData(pageIndex: Int) {
        AppMethodBeat.i(510)
        // The status request runs first; both success and error continue to getDynamicData, so a
        // failed status call still loads the detail using the previous or default status.
        if (pageIndex == 1) {
            model.getDynamicPraise(dId, object : AbstractOnApiListener<ReleasePraiseStatusResponse>() {
                override fun onSuccess(data: ReleasePraiseStatusResponse?) {
                    AppMethodBeat.i(488)
                    // A null payload keeps the current bean rather than replacing it.
                    if (data != null) this@DynamicDetailPresenter.releasePraiseStatusBean = data
                    getDynamicData(pageIndex)
                    AppMethodBeat.o(488)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(491)
                    getDynamicData(pageIndex)
                    AppMethodBeat.o(491)
                }

            })
        } else {
            getDynamicData(pageIndex)
        }
        AppMethodBeat.o(510)
    }

    private fun getDynamicData(pageIndex: Int) {
        AppMethodBeat.i(511)
        if (pageIndex == 1) {
            // The success payload is not read; bindDetail takes the dynamic from
            // model.getLocalData, so on error it reports the failure and still binds whatever the
            // local store holds.
            model.getDynamicDetailData(dId, object : AbstractOnApiListener<ReleaseDetailResponse>() {
                override fun onSuccess(data: ReleaseDetailResponse?) {
                    AppMethodBeat.i(523)
                    this@DynamicDetailPresenter.bindDetail(pageIndex)
                    AppMethodBeat.o(523)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(525)
                    mView?.httpFailed(bean)
                    this@DynamicDetailPresenter.bindDetail(pageIndex)
                    AppMethodBeat.o(525)
                }
            })
        } else {
            bindDetail(pageIndex)
        }
        AppMethodBeat.o(511)
    }

    fun bindDetail(pageIndex: Int) {
        AppMethodBeat.i(512)
        if (pageIndex == 1) {
            // If the local store has no entry, dynamicBean becomes null, the merge below is
            // skipped, and handleUser binds null.
            dynamicBean = model.getLocalData(dId)
            dynamicBean?.apply {
                praiseStatus = releasePraiseStatusBean.praiseStatus
                releaseTop = releasePraiseStatusBean.releaseTop
                releaseCoachTop = releasePraiseStatusBean.releaseCoachTop
                releasePlatformTop = releasePraiseStatusBean.releasePlatformTop
                marrow = releasePraiseStatusBean.marrow
                favorited = releasePraiseStatusBean.releaseFavorite
            }
            handleUser(pageIndex, dynamicBean, releasePraiseStatusBean)
        } else {
            bindComment(pageIndex)
        }
        AppMethodBeat.o(512)
    }

    private fun handleUser(pageIndex: Int, detailResponse: DynamicBean?, releasePraiseStatusBean: ReleasePraiseStatusResponse) {
        AppMethodBeat.i(513)
        // Without a dynamic there is no user to resolve, so the view is bound at once and the flag
        // cleared.
        if (detailResponse == null) {
            mView?.bindDetailData(pageIndex, dynamicBean, releasePraiseStatusBean)
            setFastChangeFlag(false)
        } else {
            val isCurrentUser = MmkvUtils.getUserInfo()?.userId == dynamicBean?.userId
            // The single-item list is enriched with user info; handleShield gets !isCurrentUser,
            // and its callback clears isShield on the user's own dynamic and otherwise applies
            // shieldList through updateShield.
            val flowable = StudentInfoHelper.handleDynamicUser(arrayListOf(detailResponse), false, true).compose(
                UserBlockHelper.handleShield(!isCurrentUser) { _, shieldList ->
                    if (isCurrentUser) dynamicBean?.isShield = false
                    else dynamicBean?.updateShield(shieldList)
                }
            )
            // The view is bound only after user and shield data are resolved, and the flag is
            // cleared.
            autoRequestNoLoading(flowable) {
                AppMethodBeat.i(561)
                mView?.bindDetailData(pageIndex, dynamicBean, releasePraiseStatusBean)
                setFastChangeFlag(false)
                AppMethodBeat.o(561)
            }
        }
        AppMethodBeat.o(513)
    }

    fun bindComment(pageIndex: Int) {
        AppMethodBeat.i(514)
        // Comments are fetched only when the status says comments are open; otherwise nothing is
        // bound and only the flag is cleared.
        if (releasePraiseStatusBean.openComment) {
            // The page is shifted to a zero-based index: page 2 asks for index 1. The local val
            // shadows the model field.
            val model = model.getCommentData(dId, pageIndex.minus(1))
            // doFinally clears the flag whether the comment request succeeds or fails.
            autoRequestNoLoading(model, Consumer {
                AppMethodBeat.i(563)
                mView?.bindCommentData(it)
                AppMethodBeat.o(563)
            }, doFinally = {
                AppMethodBeat.i(565)
                setFastChangeFlag(false)
                AppMethodBeat.o(565)
            })
        } else {
            setFastChangeFlag(false)
        }
        AppMethodBeat.o(514)
    }

    override fun clickPraise(commentBean: CommentBean?) {
        AppMethodBeat.i(515)
        // Set before the request and cleared in both callbacks, so the flag spans the whole round
        // trip.
        setFastChangeFlag(true)
        val request = createPraiseRequest(commentBean)
        model.updatePraise(request, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                AppMethodBeat.i(529)
                // A null commentBean means the praise targets the dynamic itself.
                if (commentBean != null) {
                    // Type 0 cancels and decrements, type 1 praises and increments: a comment with
                    // praiseStatus 0 and praiseCount 5 gets type 1, ending at count 6 and status
                    // 1.
                    if (request.type == 0) commentBean.praiseCount = commentBean.praiseCount - 1
                    else if (request.type == 1) commentBean.praiseCount = commentBean.praiseCount + 1
                    commentBean.praiseStatus = request.type
                    model.updateCommentBean(commentBean)
                    mView?.updateCommentStatus(commentBean)
                    setFastChangeFlag(false)
                } else {
                    // The count falls back to 0 when no dynamic is loaded; the result is persisted
                    // before the view is notified.
                    var count = dynamicBean?.praiseCount ?: 0L
                    if (request.type == 0) count--
                    else if (request.type == 1) count++
                    dynamicBean?.praiseCount = count
                    dynamicBean?.praiseStatus = request.type
                    model.updateDynamicBean(dynamicBean)
                    mView?.sendDynamicPraiseMsg(dynamicBean)
                    mView?.updatePraiseCount(dynamicBean)
                    setFastChangeFlag(false)
                }
                AppMethodBeat.o(529)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(532)
                setFastChangeFlag(false)
                mView?.httpFailed(bean)
                AppMethodBeat.o(532)
            }
        })
        AppMethodBeat.o(515)
    }

    /**
     * Builds a toggle request: ascriptionType 0 targets the dynamic and 1 a comment, and any
     * praiseStatus other than 0 yields type 0, a cancel.
     */
    private fun createPraiseRequest(commentBean: CommentBean?): PraiseRequest {
        AppMethodBeat.i(516)
        val request = PraiseRequest()
        if (commentBean == null) {
            request.ascriptionId = dynamicBean?.releaseId ?: ""
            request.ascriptionType = 0
            if (dynamicBean?.praiseStatus == 0) request.type = 1  // 之前未点赞，现在需要点赞
            else request.type = 0
        } else {
            request.ascriptionId = commentBean.commentId
            request.ascriptionType = 1
            if (commentBean.praiseStatus == 0) request.type = 1  // 之前未点赞，现在需要点赞
            else request.type = 0
        }
        AppMethodBeat.o(516)
        return request
    }

    override fun sendComment(content: Content, commentBean: CommentBean?) {
        AppMethodBeat.i(517)
        val callback = object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                AppMethodBeat.i(490)
                // After a standard comment succeeds, standardStatus becomes false, so
                // canUseStandardComment returns false for the rest of this status bean's life.
                if(content.isStandardComment())releasePraiseStatusBean.standardStatus = false
                // The send button is re-enabled on both success and error.
                mView?.updateSendBtnStatus(true)
                mView?.sendCommentSuccess()
                AppMethodBeat.o(490)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(493)
                mView?.updateSendBtnStatus(true)
                mView?.httpFailed(bean)
                AppMethodBeat.o(493)
            }
        }
        // A reply to a comment and a top-level comment share one callback and differ only in the
        // request built.
        if (commentBean != null) {
            val request = discussReplyRequest(commentBean, content)
            model.sendDiscuss(request, callback)
        } else {
            val request = createCommentContentRequest(content)
            model.sendComment(request, callback)
        }
        AppMethodBeat.o(517)
    }

    override fun deleteDynamic() {
        AppMethodBeat.i(518)
        autoRequest(DynamicHelper.deleteDynamic(dId), Consumer<String> {
            AppMethodBeat.i(567)
            mView?.deleteDynamicSuccess(dId)
            AppMethodBeat.o(567)
        })
        AppMethodBeat.o(518)
    }

    /**
     * Progress is shown before the request and hidden in both callbacks; only
     * releasePraiseStatusBean.marrow changes, while dynamicBean keeps the value merged at load.
     */
    override fun updateMarrow(newMarrow: Boolean) {
        AppMethodBeat.i(519)
        mView?.showProgress()
        model.updateMarrow(dId, newMarrow, object : AbstractOnApiListener<ReleaseMarrowResponse>() {
            override fun onSuccess(data: ReleaseMarrowResponse) {
                AppMethodBeat.i(496)
                mView?.hideProgress()
                mView?.showToast(if (newMarrow) "加精成功" else "取消加精成功")
                releasePraiseStatusBean.marrow = newMarrow
                mView?.updateReleasePraiseStatus(releasePraiseStatusBean)
                AppMethodBeat.o(496)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(499)
                mView?.hideProgress()
                mView?.httpFailed(bean)
                AppMethodBeat.o(499)
            }
        })
        AppMethodBeat.o(519)
    }

    /**
     * 动态是否开启评论
     */
    override fun updateComment(newOpenComment: Boolean) {
        AppMethodBeat.i(520)
        // This uses the loaded dynamic's releaseId, shadowing the dId field, and returns without a
        // request while no dynamic is loaded or the id is empty.
        val dId = dynamicBean?.releaseId
        if (dId.isNullOrEmpty()) {
            AppMethodBeat.o(520)
            return
        }
        autoRequest(model.updateDynamicCommentOpen(dId, DynamicCommentUpdateOpenReq(newOpenComment)), Consumer<ReleaseOpenCommentResponse> {
            AppMethodBeat.i(569)
            mView?.showToast(if (newOpenComment) "评论已打开" else "评论已关闭")
            releasePraiseStatusBean.openComment = newOpenComment
            mView?.updateReleasePraiseStatus(releasePraiseStatusBean)
            // Reopening reloads the page, because bindComment skipped loading comments while they
            // were closed.
            if (newOpenComment) {
                mView?.reloadPage()
            }
            AppMethodBeat.o(569)
        })
        AppMethodBeat.o(520)
    }


    /**
     * 置顶或取消置顶动态评论
     */
    override fun updateCommentReleaseTop(commentId: String, newReleaseTop: Boolean) {
        AppMethodBeat.i(522)
        // The new top state travels with dId; updateCommentTopSuccess gets false here and true
        // from updateCommentGood, which shares that view callback.
        autoRequest(model.topDynamicComment(commentId, DynamicCommentUpdateTopReq(newReleaseTop, dId)), Consumer<DynamicCommentTopDto> {
            AppMethodBeat.i(570)
            mView?.showToast(if (newReleaseTop) "置顶成功" else "取消置顶成功")
            mView?.updateCommentTopSuccess(newReleaseTop, false)
            AppMethodBeat.o(570)
        })
        AppMethodBeat.o(522)
    }

    override fun updateCollect(call: () -> Unit) {
        AppMethodBeat.i(526)
        // Without a loaded dynamic the method returns before the flag is set and before any
        // request is made.
        val bean = dynamicBean ?: run {
            AppMethodBeat.o(526)
            return
        }
        setFastChangeFlag(true)
        val isFavorite = !bean.favorited  // 需要收藏或取消收藏
        // Favoriting from 3 gives 4; cancelling from 0 would give -1 and is clamped to 0. newCount
        // goes to the model, and the bean is updated only on success.
        val newCount = if (isFavorite) bean.favoriteCount + 1 else (bean.favoriteCount - 1).coerceAtLeast(0)
        autoRequestNoLoading(model.updateCollect(dId, DynamicUpdateCollectReq(isFavorite), newCount), Consumer<String> {
            AppMethodBeat.i(572)
            bean.favorited = isFavorite
            bean.favoriteCount = newCount
            mView?.showToast(if (isFavorite) "收藏成功" else "取消收藏成功")
            releasePraiseStatusBean.releaseFavorite = isFavorite
            mView?.updateCollectCount(bean)
            AppMethodBeat.o(572)
        }, doFinally = {
            AppMethodBeat.i(574)
            call()
            setFastChangeFlag(false)
            AppMethodBeat.o(574)
        })
        AppMethodBeat.o(526)
    }

    override val dynamicUserId: Long get() {
        AppMethodBeat.i(530)
        // Returns 0 when no dynamic or no user is loaded, so isCurrentUserDynamic checks against 0
        // in that case.
        val id = dynamicBean?.user?.userId ?: 0L
        AppMethodBeat.o(530)
        return id
    }

    override fun isPrivateRelease(): Boolean {
        AppMethodBeat.i(531)
        val b = dynamicBean?.isPrivateRelease() ?: false
        AppMethodBeat.o(531)
        return b
    }

    override fun isDynamicPass(): Boolean {
        AppMethodBeat.i(533)
        val isDynamicPass = dynamicBean?.isDynamicPass() ?: false
        AppMethodBeat.o(533)
        return isDynamicPass
    }

    override fun isCurrentUserDynamic(): Boolean {
        AppMethodBeat.i(535)
        val dynamicUserId = this.dynamicUserId
        val result = DynamicHelper.isCurrentUserDynamic(dynamicUserId)
        AppMethodBeat.o(535)
        return result
    }

    /**
     * A story can be written only for a loaded, passed dynamic of the current user. If a story
     * with words or images already exists, writing is allowed only when storyExamineStatus is
     * neither 0 nor 1; an empty story always allows it.
     */
    override fun canWriteStory(): Boolean {
        AppMethodBeat.i(536)
        val bean = dynamicBean ?: run {
            AppMethodBeat.o(536)
            return false
        }
        if (!isDynamicPass()) {
            AppMethodBeat.o(536)
            return false
        }
        if (!isCurrentUserDynamic()) {
            AppMethodBeat.o(536)
            return false
        }
        val storyContent = bean.storyContent
        if (storyContent?.words?.isNotEmpty() == true || storyContent?.imgList?.isNotEmpty() == true) {
            // For example, status 2 returns true, and status 0 or 1 returns false.
            val result = bean.storyExamineStatus != 0 && bean.storyExamineStatus != 1
            AppMethodBeat.o(536)
            return result
        }
        AppMethodBeat.o(536)
        return true
    }

    override fun updatePrivateReleaseStatus(updatePrivateReleaseEnum: PrivateReleaseStatusEnum, call: () -> Unit) {
        AppMethodBeat.i(538)
        val req = DynamicPrivateReleaseReq(updatePrivateReleaseEnum.value)
        autoRequest(model.updateDynamicPrivateReleaseStatus(dId, req), Consumer<String> {
            AppMethodBeat.i(575)
            // The when is exhaustive over the two enum entries, so adding another entry makes this
            // expression fail to compile until a message is added.
            val msg = when (updatePrivateReleaseEnum) {
                PrivateReleaseStatusEnum.DYNAMIC_PUBLIC -> "取消私密成功"
                PrivateReleaseStatusEnum.DYNAMIC_PRIVATE -> "设为私密成功"
            }
            mView?.showToast(msg)
            // The local bean is changed and persisted, and call runs, only after the server
            // accepts the change.
            dynamicBean?.privateRelease = updatePrivateReleaseEnum.value
            model.updateDynamicBean(dynamicBean)
            call()
            AppMethodBeat.o(575)
        })
        AppMethodBeat.o(538)
    }

    override fun updateCommentGood(commentId: String, commentGood: Boolean) {
        AppMethodBeat.i(540)
        autoRequest(model.updateCommentGood(DynamicCommentGoodReq(commentGood, commentId)),Consumer<String> {
            AppMethodBeat.i(577)
            mView?.showToast(if (commentGood) "好评成功" else "取消好评成功")
            mView?.updateCommentTopSuccess(commentGood, true)
            AppMethodBeat.o(577)
        })
        AppMethodBeat.o(540)
    }

    override fun canUseStandardComment(): Boolean {
        AppMethodBeat.i(542)
        val standardStatus = releasePraiseStatusBean.standardStatus
        AppMethodBeat.o(542)
        return standardStatus
    }

    /**
     * Reply fields fall back to empty strings or 0 when the comment or dynamic lacks them.
     */
    private fun discussReplyRequest(commentBean: CommentBean, content: Content): DiscussReplyRequest {
        AppMethodBeat.i(548)
        val request = DiscussReplyRequest()
        request.ascriptionType = 0
        request.commentId = commentBean.commentId ?: ""
        request.content = content
        // 动态回复评论，这里上报的 highestCommentId = commentId
        request.highestCommentId = commentBean.commentId ?: ""
        // Each call draws a new random UUID, so two sends of the same content carry distinct local
        // ids.
        request.localId = UUID.randomUUID().toString()
        request.releaseId = dynamicBean?.releaseId ?: ""
        request.releaseUserId = dynamicBean?.user?.userId ?: 0
        request.toUserId = commentBean.user?.userId ?: 0
        request.toUserName = commentBean.user?.userName ?: ""
        AppMethodBeat.o(548)
        return request
    }

    private fun createCommentContentRequest(content: Content): CommentContentRequest {
        AppMethodBeat.i(551)
        val request = CommentContentRequest()
        request.ascriptionType = dynamicBean?.ascriptionType ?: 0
        request.releaseId = dynamicBean?.releaseId ?: ""
        request.localId = UUID.randomUUID().toString()
        request.content = content
        // Unlike the reply request, releaseUserId is left null when no user is loaded.
        request.releaseUserId = dynamicBean?.user?.userId
        AppMethodBeat.o(551)
        return request
    }

    override fun detach() {
        AppMethodBeat.i(554)
        super.detach()
        // The model is given the current mView after the base detach runs.
        model.updateViewDestroyed(mView)
        AppMethodBeat.o(554)
    }

    fun follow() {
        AppMethodBeat.i(556)
        mView?.showProgress()
        // The id falls back to 0L when no dynamic or user is loaded; the success callback reports
        // that same id to the view.
        val followUserId = dynamicBean?.user?.userId ?: 0L
        followModel.follow(followUserId, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                AppMethodBeat.i(497)
                mView?.hideProgress()
                mView?.onFollowOrUnfollowSuccess(followUserId, true)
                AppMethodBeat.o(497)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(498)
                mView?.hideProgress()
                mView?.httpFailed(bean)
                AppMethodBeat.o(498)
            }

        })
        AppMethodBeat.o(556)
    }

    fun unfollow() {
        AppMethodBeat.i(557)
        mView?.showProgress()
        // Mirrors follow: the same fallback to 0L, with false passed to onFollowOrUnfollowSuccess.
        val unfollowUserId = dynamicBean?.user?.userId ?: 0L
        followModel.unfollow(unfollowUserId, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                AppMethodBeat.i(543)
                mView?.hideProgress()
                mView?.onFollowOrUnfollowSuccess(unfollowUserId, false)
                AppMethodBeat.o(543)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(546)
                mView?.hideProgress()
                mView?.httpFailed(bean)
                AppMethodBeat.o(546)
            }

        })
        AppMethodBeat.o(557)
    }

    fun deleteComment(commentId: String) {
        AppMethodBeat.i(559)
        mView?.showProgress()
        // The Boolean payload is ignored; any success removes the comment from the view by its id.
        model.deleteComment(commentId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                AppMethodBeat.i(688)
                mView?.hideProgress()
                mView?.showToast("删除成功")
                mView?.removeComment(commentId)
                AppMethodBeat.o(688)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(689)
                mView?.hideProgress()
                mView?.httpFailed(bean)
                AppMethodBeat.o(689)
            }
        })
        AppMethodBeat.o(559)
    }
}
