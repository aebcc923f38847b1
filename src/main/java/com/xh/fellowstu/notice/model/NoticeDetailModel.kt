/*
 * Loads a notice's detail and comments from the server, keeps the comments in the local greenDAO
 * comment table, and serves them back one page at a time from that table. getDetailData follows
 * the server's pages one after another through the fields currentPageIndex, remoteDataPageCount
 * and tempCommentList, then stores all buffered comments on the io scheduler before it reports
 * success. getCommentData with pageIndex 0 builds the newDataList snapshot, with pinned comments
 * first. Later pages, good-count updates and pin updates all work on that snapshot, so page 0 must
 * be loaded first. The other calls mostly pass their results straight through to the network layer
 * and the table.
 */
package com.xh.fellowstu.notice.model

import com.xh.android.base.BaseModel
import com.xh.android.bean.RequestFailBean
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.NoticeApiImpl
import com.xh.common.networkapi.bean.CommentContentRequest
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.bean.ReleaseDetailResponse
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateTopReq
import com.xh.common.networkapi.reqbean.DynamicVisitReq
import com.xh.common.networkapi.reqbean.NoticeDetailReq
import com.xh.common.networkapi.response.DynamicCommentTopDto
import com.xh.common.networkapi.response.NoticeReleaseDetailResponse
import com.xh.common.utils.Utils
import com.xh.fellowstu.greendao.CommentBeanDao
import com.xh.fellowstu.notice.contract.NoticeDetailContract

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoticeDetailModel : BaseModel(), NoticeDetailContract.Model {
    /**
     * Next server page to request; it is set back to 1 after the last page and after any error.
     */
    var currentPageIndex = 1
    /**
     * Total page count as reported by the first page's response; it falls back to 1 when the
     * response or its count is null.
     */
    var remoteDataPageCount = 1
    /**
     * Collects comments across all server pages. It is swapped for a new list instead of being
     * cleared, because the io task still holds the old reference.
     */
    var tempCommentList = mutableListOf<CommentBean>()
    /**
     * Release id for which a visit was last reported; handleDynamicVisit uses it to skip repeats.
     */
    private var lastVisitReleaseId = ""
    /**
     * Ordered snapshot of top-level comments that queryFirstPageData rebuilds on page 0.
     * updateCommentGood and updateCommentByTopDto change beans found in this snapshot.
     */
    private var newDataList = mutableListOf<CommentBean>()

    /**
     * 获取详情列表
     */
    override fun getDetailData(
            publishId: String,
            apiListener: AbstractOnApiListener<NoticeReleaseDetailResponse>
    ) {
        // The request asks only for changes after the newest updateTime already stored for this
        // release, or after 0 when nothing is stored.
        val commentMaxUpdateTime = getCommentMaxUpdateTime(publishId)
        val dynamicDetailReq =
            NoticeDetailReq(publishId, commentMaxUpdateTime, currentPageIndex)
        NoticeApiImpl.getNoticeDetail(dynamicDetailReq, object : AbstractOnApiListener<NoticeReleaseDetailResponse>() {


            override fun onSuccess(data: NoticeReleaseDetailResponse?) {
                // Once viewDestroyStatus is set, the response is dropped and apiListener gets no
                // callback.
                if (viewDestroyStatus) return
                // The page count and the visit report are taken only from the first page.
                if (currentPageIndex == 1) {
                    remoteDataPageCount = data?.pageCount ?: 1
                    handleDynamicVisit(publishId)
                }
                tempCommentList.addAll(data?.commentInfoListDtoList ?: arrayListOf())
                // With pageCount 3, pages 1 and 2 each raise the index and resend the same request
                // object with this listener; page 3 falls through to the store step.
                if (currentPageIndex < remoteDataPageCount) {
                    currentPageIndex++
                    dynamicDetailReq.pageNo = currentPageIndex
                    NoticeApiImpl.getNoticeDetail(dynamicDetailReq, this)
                    return
                }
                //处理数据
                // Reset on the main thread so the next getDetailData starts again at page 1 with
                // an empty buffer.
                val pageCommentList = tempCommentList
                tempCommentList = mutableListOf()
                currentPageIndex = 1
                // The database write runs on io and the callback on the main thread. apiListener
                // receives only the last page's response, although comments from every page are
                // stored.
                Observable.create<String> {
                    data?.let {
                        //评论
                        pageCommentList.forEach { t ->
                            if (t.commentStatus == 0) {
                                //更新关联 id
                                t.ascriptionId = publishId
                            }
                        }
                        // If data is null the insert is skipped, but the empty item is still
                        // emitted, so success is still reported.
                        insertCommentList(publishId, pageCommentList)
                    }
                    it.onNext("")
                    it.onComplete()
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    apiListener.onSuccess(data)
                                },
                                {
                                    // A failed insert is only printed, and apiListener receives
                                    // neither callback.
                                    it.printStackTrace()
                                }
                        )
            }

            override fun onError(bean: RequestFailBean) {
                // An error on any page throws away the pages buffered so far, so the next call
                // starts again from page 1.
                currentPageIndex = 1
                tempCommentList.clear()
                apiListener.onError(bean)
            }
        })
    }

    /**
     * 分页获取评论数据
     */
    override fun getCommentData(
            dId: String,
            pageIndex: Int, pageSize: Int
    ): Single<List<CommentBean>> {
        // The local page goes through StudentInfoHelper.handleCommentUser, and its result is
        // turned into a mutable list.
        return getLocalData(dId, pageIndex, pageSize)
                .flatMap {
                    StudentInfoHelper.handleCommentUser(it)
                }
                .map {
                    it.toMutableList()
                }
    }

    private fun getLocalData(
            dId: String,
            pageIndex: Int, pageSize: Int
    ): Single<MutableList<CommentBean>> {
        return Single.create<MutableList<CommentBean>> {
            // Only page 0 rebuilds the snapshot from the database. Any other pageIndex slices
            // whatever snapshot is already held.
            if (pageIndex == 0) {
                newDataList.clear()
                newDataList = queryFirstPageData(dId)
            }
            val list = Utils.page(newDataList, pageIndex, pageSize).toMutableList()
            // Each top-level comment on the page gets its first two active replies and the total
            // count of its active replies, which takes two queries per comment.
            list.forEach { bean ->
                //计算回复数
                bean.discussDtoList = querySecondCommentData(bean.commentId)
                bean.discussCount = querySecondCommentDataSize(bean.commentId).toInt()
            }
            it.onSuccess(list)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 更新局部点赞
     */
    override fun updatePraise(
            praiseRequest: PraiseRequest,
            apiListener: AbstractOnApiListener<String>
    ) {
        // Pass-through: both outcomes go straight to apiListener without touching the local table.
        HomeApiImpl.updatePraise(praiseRequest, object : AbstractOnApiListener<String>() {

            override fun onSuccess(data: String?) {
                apiListener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean) {
                apiListener.onError(bean)
            }
        })
    }

    /**
     * 发送评论
     */
    override fun sendComment(
            commentContentRequest: CommentContentRequest,
            apiListener: AbstractOnApiListener<String>
    ) {
        HomeApiImpl.sendComment(commentContentRequest, object : AbstractOnApiListener<String>() {

            override fun onSuccess(data: String?) {
                apiListener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean) {
                apiListener.onError(bean)
            }
        })
    }

    override fun topDynamicComment(
            commentId: String,
            param: DynamicCommentUpdateTopReq
    ): Single<DynamicCommentTopDto> {
        // The pin result is written locally in doOnSuccess, before the subscriber sees it.
        return DynamicApiImpl.topDynamicComment(commentId, param)
                .doOnSuccess {
                    updateCommentByTopDto(it)
                }
    }

    override fun getDynamicPraise(
            releaseId: String?,
            listener: AbstractOnApiListener<ReleasePraiseStatusResponse>
    ) {
        DynamicApiImpl.getDynamicPraise(releaseId, object : AbstractOnApiListener<ReleasePraiseStatusResponse>() {
            override fun onSuccess(data: ReleasePraiseStatusResponse?) {
                listener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean) {
                listener.onError(bean)
            }
        })
    }

    /**
     * Returns at most two active replies (Status 0) whose HighestId is this comment's id, oldest
     * CreateTime first.
     */
    private fun querySecondCommentData(topCommentId: String): MutableList<CommentBean> {
        return DBUtil.getCommentBeanTable().queryBuilder()
                .where(
                        CommentBeanDao.Properties.HighestId.eq(topCommentId),
                        CommentBeanDao.Properties.Status.eq(0)
                )
                .orderAsc(CommentBeanDao.Properties.CreateTime)
                .limit(2)
                .build()
                .list()
    }

    /**
     * Counts every active reply under the top comment, with no limit, so it can be larger than the
     * two that are shown.
     */
    private fun querySecondCommentDataSize(topCommentId: String): Long {
        return DBUtil.getCommentBeanTable().queryBuilder()
                .where(
                        CommentBeanDao.Properties.HighestId.eq(topCommentId),
                        CommentBeanDao.Properties.Status.eq(0)
                )
                .orderAsc(CommentBeanDao.Properties.CreateTime)
                .count()
    }

    /**
     * Pinned active comments of this release, with the most recently pinned first.
     */
    private fun queryCommentTopData(dId: String): MutableList<CommentBean> {
        return DBUtil.getCommentBeanTable().queryBuilder()
                .where(
                        CommentBeanDao.Properties.AscriptionId.eq(dId),
                        CommentBeanDao.Properties.CommentTop.eq(true),
                        CommentBeanDao.Properties.Status.eq(0)
                )
                .orderDesc(CommentBeanDao.Properties.CommentTopUpdateTime)
                .build()
                .list()
    }

    /**
     * Builds the order that callers page through. Example: pinned A (pinned at 50) and B (pinned
     * at 80), unpinned C (5 good) and D (5 good, newer CreateTime) give B, A, D, C.
     */
    private fun queryFirstPageData(dId: String): MutableList<CommentBean> {
        //普通评论，按点赞数和创建时间倒序
        val list = DBUtil.getCommentBeanTable().queryBuilder()
                .where(
                        CommentBeanDao.Properties.AscriptionId.eq(dId),
                        CommentBeanDao.Properties.CommentTop.eq(false),
                        CommentBeanDao.Properties.Status.eq(0)
                )
                .orderDesc(
                        CommentBeanDao.Properties.CommentGood,
                        CommentBeanDao.Properties.CreateTime

                )
                .build()
                .list()
        val finalList = mutableListOf<CommentBean>()
        //comment_top 的数据
        finalList.addAll(queryCommentTopData(dId))
        finalList.addAll(list)
        return finalList
    }

    /**
     * Stores only the inner response object of the detail, through DynamicDbHelper.
     */
    fun insertReleaseDetail(releaseDetailResponse: ReleaseDetailResponse) {
        val response = releaseDetailResponse.response
        DynamicDbHelper.insertOrReplace(response)
    }

    fun insertCommentList(dId: String, commentList: MutableList<CommentBean>?) {
        // Writes the whole list in one transaction, and each row replaces any stored row with the
        // same key.
        DBUtil.getCommentBeanTable().insertOrReplaceInTx(commentList)
    }

    override fun updateCommentBean(commentBean: CommentBean?) {
        DBUtil.getCommentBeanTable().insertOrReplace(commentBean)
    }

    override fun updateDynamicBean(dynamicBean: DynamicBean?) {
        // A null bean is ignored.
        dynamicBean ?: return
        DynamicDbHelper.insertOrReplace(dynamicBean)
    }

    override fun sendDiscuss(
            discussReplyRequest: DiscussReplyRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    ) {
        HomeApiImpl.sendDiscuss(discussReplyRequest, abstractOnApiListener)
    }

    /**
     * Example: stored comments with updateTime 100 and 250 give 250; a release with no stored
     * comments gives 0.
     */
    private fun getCommentMaxUpdateTime(releaseId: String): Long {
        val lastCommentBean = DBUtil.getCommentBeanTable()
                .queryBuilder()
                .where(
                        CommentBeanDao.Properties.AscriptionId.eq(releaseId)
                )
                .orderDesc(CommentBeanDao.Properties.UpdateTime)
                .limit(1)
                .unique()
        return lastCommentBean?.updateTime ?: 0
    }


    /**
     * Only after the server accepts the delete is the first local row with this commentId marked
     * with status 1. The Status 0 queries then leave it out. listener is called whether or not a
     * row was found.
     */
    fun deleteComment(commentId: String, listener: AbstractOnApiListener<Boolean>) {
        //更新 状态
        HomeApiImpl.deleteComment(commentId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                //更新数据
                val list = DBUtil.getCommentBeanTable()
                        .queryBuilder()
                        .where(
                                CommentBeanDao.Properties.CommentId.eq(commentId)
                        )
                        .build()
                        .list()
                if (list.isNotEmpty()) {
                    val commentBean = list[0]
                    commentBean.setStatus(1)
                    DBUtil.getCommentBeanTable().update(commentBean)
                }
                listener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean) {
                listener.onError(bean)
            }
        })
    }

    /**
     * After the server succeeds, the new good count is copied onto the matching snapshot bean and
     * saved. A comment that is not in newDataList is not changed locally.
     */
    override fun updateCommentGood(param: DynamicCommentGoodReq): Single<String> {
        return DynamicApiImpl.updateCommentGood(param)
                .doOnSuccess {
                    newDataList.find { t -> t.commentId == param.commentId }?.let {
                        it.commentGood = param.commentGood
                        updateCommentBean(it)
                    }
                }
    }

    private fun handleDynamicVisit(releaseId: String) {
        // The visit is reported once per release id in a row. Opening A, A, B, A sends three
        // reports.
        if (releaseId == lastVisitReleaseId) return
        lastVisitReleaseId = releaseId
        RxBusinessHelper.safeRun(DynamicApiImpl.sendDynamicVisit(DynamicVisitReq(releaseId)))
    }

    /**
     * Applies a pin result to the snapshot: each cancelled id is unpinned, the new top comment is
     * pinned, and a missing commentTopUpdateTime becomes 0. Only beans found in newDataList
     * change, and they are saved in one transaction.
     */
    private fun updateCommentByTopDto(topDto: DynamicCommentTopDto) {
        val list = arrayListOf<CommentBean>()
        newDataList.let {
            topDto.commentCancelTopDtoList?.forEach { item ->
                val bean = item.commentId ?: return@forEach
                it.find { t -> t.commentId == bean }?.let { t ->
                    t.commentTop = false
                    t.commentTopUpdateTime = item.commentTopUpdateTime ?: 0
                    list.add(t)
                }
            }
            topDto.commentTopDto?.let { t ->
                it.find { item -> item.commentId == t.commentId }?.let { bean ->
                    bean.commentTop = true
                    bean.commentTopUpdateTime = t.commentTopUpdateTime ?: 0
                    list.add(bean)
                }
            }
        }
        if (list.isNotEmpty()) {
            DBUtil.getCommentBeanTable().insertOrReplaceInTx(list)
        }
    }
}
