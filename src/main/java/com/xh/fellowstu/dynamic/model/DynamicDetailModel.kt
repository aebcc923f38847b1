/*
 * Loads a post's detail and comments from the network, stores them in the local greenDAO database,
 * and serves comment pages back from that database. It also forwards like, comment, reply, pin,
 * collect, marrow and delete actions to the API layer. getDynamicDetailData walks every remote
 * comment page by re-sending one request with the same listener and collecting the comments in
 * tempCommentList. It then writes the post and those comments on the io scheduler before calling
 * back. getCommentData reads only from the database. Page 0 rebuilds newDataList, and the pin and
 * good callbacks patch rows found in that list.
 */
package com.xh.fellowstu.dynamic.model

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
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.bean.CommentContentRequest
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.DynamicDetailReq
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
import com.xh.common.networkapi.reqbean.DynamicVisitReq
import com.xh.common.networkapi.reqbean.ReleaseMarrowRequest
import com.xh.common.networkapi.response.CommentTopDto
import com.xh.common.networkapi.response.DynamicCommentTopDto
import com.xh.common.networkapi.response.DynamicTopDto
import com.xh.common.networkapi.response.ReleaseMarrowResponse
import com.xh.common.networkapi.response.ReleaseOpenCommentResponse
import com.xh.common.utils.Utils
import com.xh.fellowstu.dynamic.contract.DynamicDetailContract
import com.xh.fellowstu.greendao.CommentBeanDao
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 描述:详情model
 */
class DynamicDetailModel : BaseModel(), DynamicDetailContract.Model {
    /**
     * Id of the last post whose visit was reported, so reloading the same post does not report the
     * visit again.
     */
    private var lastVisitReleaseId: String = ""
    /**
     * Next remote comment page to request, 1-based. It is put back to 1 after the last page
     * arrives and after any error.
     */
    var currentPageIndex: Int = 1
    /**
     * Set only from the first page's response, and 1 when the response has no count.
     */
    var remoteDataPageCount: Int = 1//远端评论总页数
    /**
     * Full ordered local list built on page 0 and sliced by later pages. updateCommentGood and
     * updateCommentByTopDto only patch comments that appear here.
     */
    private var newDataList: MutableList<CommentBean> = ArrayList()
    /**
     * Collects comments across remote pages until the last page has arrived.
     */
    var tempCommentList: MutableList<CommentBean> = ArrayList()

    /**
     * 获取动态详情接口数据
     */
    override fun getDynamicDetailData(publishId: String, apiListener: AbstractOnApiListener<ReleaseDetailResponse>) {
        // Newest stored updateTime among this post's comments, or 0 when none is stored. It is
        // sent with the page number.
        val commentMaxUpdateTime = getCommentMaxUpdateTime(publishId)
        val dynamicDetailReq = DynamicDetailReq(publishId, commentMaxUpdateTime, currentPageIndex)
        DynamicApiImpl.getDynamicDetail(dynamicDetailReq, object : AbstractOnApiListener<ReleaseDetailResponse>() {
            override fun onSuccess(data: ReleaseDetailResponse?) {
                // Once the view is gone the response is dropped, and no further pages are
                // requested or stored.
                if (viewDestroyStatus) {
                    return
                }
                // Only the first page sets the page count and reports the visit, so later pages
                // neither overwrite it nor report again.
                if (currentPageIndex == 1) {
                    remoteDataPageCount = data?.pageCount ?: 1
                    handleDynamicVisit(publishId)
                }
                tempCommentList.addAll(data?.commentInfoListDtoList ?: ArrayList())

                // Trace with pageCount 3: page 1 is added and the index becomes 2; page 2 is added
                // and the index becomes 3; page 3 is added, 3 < 3 fails, and storage begins. The
                // request object is changed in place and this same listener handles every page.
                if (currentPageIndex < remoteDataPageCount) {
                    currentPageIndex++
                    dynamicDetailReq.pageNo = currentPageIndex
                    DynamicApiImpl.getDynamicDetail(dynamicDetailReq, this)
                    return
                }
                // Database writes run on the io scheduler. The caller is notified on the main
                // thread only after they finish, and it receives the last page's response.
                // Paging state is reset here on the main thread, before the io block, so the next
                // detail load starts again at page 1 with an empty buffer.
                val commentList = tempCommentList
                // Later calls get a fresh buffer, while the io block below writes the list
                // captured above.
                tempCommentList = mutableListOf()
                currentPageIndex = 1
                // The single empty item exists only so the main-thread subscriber runs after the
                // writes finish.
                Observable.create<String> { emitter ->
                    if (data != null) {
                        commentList.forEach {
                            // Comments with commentStatus 0 get the post's releaseId as
                            // ascriptionId, which the AscriptionId filters in the local queries
                            // match on.
                            if (it.commentStatus == 0) {
                                it.ascriptionId = data.response.releaseId
                            }
                        }
                        insertReleaseDetail(data)
                        insertCommentList(publishId, commentList)
                    }
                    // When data is null nothing is stored, but the caller is still called back
                    // with null.
                    emitter.onNext("")
                    emitter.onComplete()
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        apiListener.onSuccess(data)
                    }, { error ->
                        error.printStackTrace()
                    })
            }

            override fun onError(bean: RequestFailBean?) {
                // Comments buffered from earlier pages are discarded, so a retry refetches from
                // page 1.
                currentPageIndex = 1
                tempCommentList.clear()
                apiListener.onError(bean)
            }
        })
    }

    /**
     * 从本地数据库获取动态
     */
    override fun getLocalData(dId: String): DynamicBean? {
        return DynamicDbHelper.getNotDelete(dId)
    }

    /**
     * Takes the local page, passes it through StudentInfoHelper.handleCommentUser, and hands back
     * a mutable copy of that result.
     */
    override fun getCommentData(dId: String, pageIndex: Int, pageSize: Int): Single<List<CommentBean>> {
        return getLocalData(dId, pageIndex, pageSize).flatMap {
            StudentInfoHelper.handleCommentUser(it)
        }.map {
            it.toMutableList()
        }
    }

    /**
     * 分页读取本地评论数据，并补充二级评论及其数量
     */
    private fun getLocalData(dId: String, pageIndex: Int, pageSize: Int): Single<MutableList<CommentBean>> {
        return Single.create<MutableList<CommentBean>> { emitter ->
            if (pageIndex == 0) {
                newDataList.clear()
                newDataList = queryFirstPageData(dId)
            }
            val split = Utils.page(newDataList, pageIndex, pageSize).toMutableList()
            // Each comment in the slice gets up to two of its oldest replies as a preview, plus
            // its full reply count.
            split.forEach { comment ->
                comment.discussDtoList = querySecondCommentData(comment.commentId)
                val size = querySecondCommentDataSize(comment.commentId)
                comment.discussCount = size.toInt()
            }
            // The whole read, including the reply queries, runs on the io scheduler because of
            // subscribeOn.
            emitter.onSuccess(split)
        }.subscribeOn(Schedulers.io())
    }


    /**
     * 更新点赞状态
     */
    override fun updatePraise(praiseRequest: PraiseRequest, apiListener: AbstractOnApiListener<String>) {
        // Plain pass-through; results and errors reach the caller unchanged.
        HomeApiImpl.updatePraise(praiseRequest, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                apiListener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean?) {
                apiListener.onError(bean)
            }
        })
    }

    /**
     * 评论接口
     */
    override fun sendComment(commentContentRequest: CommentContentRequest, apiListener: AbstractOnApiListener<String>) {
        // Plain pass-through, like updatePraise.
        HomeApiImpl.sendComment(commentContentRequest, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                apiListener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean?) {
                apiListener.onError(bean)
            }
        })
    }

    override fun getDynamicPraise(releaseId: String?, listener: AbstractOnApiListener<ReleasePraiseStatusResponse>) {
        DynamicApiImpl.getDynamicPraise(releaseId, object : AbstractOnApiListener<ReleasePraiseStatusResponse>() {
            override fun onSuccess(data: ReleasePraiseStatusResponse?) {
                listener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean?) {
                listener.onError(bean)
            }
        })
    }


    /**
     * 查询二级评论数据
     */
    private fun querySecondCommentData(topCommentId: String): List<CommentBean> {
        // Replies are rows whose HighestId is the top comment's id and whose Status is 0, oldest
        // first, capped at 2.
        return DBUtil.getCommentBeanTable().queryBuilder().where(CommentBeanDao.Properties.HighestId.eq(topCommentId),
                CommentBeanDao.Properties.Status.eq(0))
                .orderAsc(CommentBeanDao.Properties.CreateTime)
                .limit(2).build().list()
    }

    /**
     * 查询二级评论的总数量
     */
    private fun querySecondCommentDataSize(topCommentId: String): Long {
        // Uses the same filter as the preview query but without the cap, so it counts every
        // visible reply.
        return DBUtil.getCommentBeanTable().queryBuilder().where(CommentBeanDao.Properties.HighestId.eq(topCommentId),
                CommentBeanDao.Properties.Status.eq(0))
                .orderAsc(CommentBeanDao.Properties.CreateTime)
                .count()
    }


    /**
     * 查询评论置顶的数据
     */
    @Suppress("SameParameterValue")
    private fun queryCommentTopData(dId: String): List<CommentBean> {
        // Pinned, visible comments of the post, with the most recently pinned first.
        return DBUtil.getCommentBeanTable().queryBuilder().where(CommentBeanDao.Properties.AscriptionId.eq(dId),
                CommentBeanDao.Properties.CommentTop.eq(true),
                CommentBeanDao.Properties.Status.eq(0))
                .orderDesc(CommentBeanDao.Properties.CommentTopUpdateTime)
                .build()
                .list()
    }

    /**
     * 查询评论列表第一页数据
     */
    private fun queryFirstPageData(dId: String): MutableList<CommentBean> {
        // Unpinned, visible comments, ordered by CommentGood descending and then by CreateTime
        // descending.
        val list = DBUtil.getCommentBeanTable().queryBuilder().where(CommentBeanDao.Properties.AscriptionId.eq(dId),
                CommentBeanDao.Properties.CommentTop.eq(false),
                CommentBeanDao.Properties.Status.eq(0))
                .orderDesc(CommentBeanDao.Properties.CommentGood, CommentBeanDao.Properties.CreateTime)
                .build()
                .list()
        val retList = mutableListOf<CommentBean>()
        // Pinned comments go first. With 2 pinned and 5 others, indices 0–1 are pinned and 2–6
        // follow in good and time order.
        retList.addAll(queryCommentTopData(dId))
        retList.addAll(list)
        return retList
    }

    /**
     *存库 ReleaseDetailResponse
     */
    fun insertReleaseDetail(releaseDetailResponse: ReleaseDetailResponse) {
        DynamicDbHelper.insertOrReplace(releaseDetailResponse.response)
    }

    /**
     * 存库 评论列表
     */
    fun insertCommentList(dId: String, commentList: List<CommentBean>) {
        // All rows are written in one transaction, and rows with an existing key are replaced.
        DBUtil.getCommentBeanTable().insertOrReplaceInTx(commentList)
    }

    override fun updateCommentBean(commentBean: CommentBean?) {
        // The bean is passed to insertOrReplace as given, including null.
        DBUtil.getCommentBeanTable().insertOrReplace(commentBean)
    }

    override fun updateDynamicBean(dynamicBean: DynamicBean?) {
        // A null bean is ignored.
        dynamicBean?.let {
            DynamicDbHelper.insertOrReplace(dynamicBean)
        }
    }

    override fun sendDiscuss(discussReplyRequest: DiscussReplyRequest, abstractOnApiListener: AbstractOnApiListener<String>) {
        // The caller's listener is handed straight to the API, unlike the wrapped calls above.
        HomeApiImpl.sendDiscuss(discussReplyRequest, abstractOnApiListener)
    }

    override fun topDynamic(releaseId: String, param: DynamicUpdateTopReq): Single<DynamicTopDto> {
        return DynamicApiImpl.topDynamic(releaseId, param)
    }

    override fun updateDynamicPrivateReleaseStatus(releaseId: String, param: DynamicPrivateReleaseReq): Single<String> {
        return DynamicApiImpl.updateDynamicPrivateReleaseStatus(releaseId, param)
    }

    override fun updateDynamicCommentOpen(releaseId: String, param: DynamicCommentUpdateOpenReq): Single<ReleaseOpenCommentResponse> {
        return DynamicApiImpl.updateDynamicCommentOpen(releaseId, param )
    }

    //评论置顶
    override fun topDynamicComment(commentId: String, param: DynamicCommentUpdateTopReq): Single<DynamicCommentTopDto> {
        // The cached rows are patched before the subscriber receives the result.
        return DynamicApiImpl.topDynamicComment(commentId, param)
                .doOnSuccess { updateCommentByTopDto(it) }
    }

    override fun updateCollect(releaseId: String, param: DynamicUpdateCollectReq, count: Long): Single<String> {
        return MineApiImpl.updateCollect(releaseId, param).doOnSuccess {
            // The stored favorite count comes from the caller's count argument, not from the
            // response.
            updateDynamic(releaseId) {
                favorited = param.releaseFavorite
                favoriteCount = count
            }
        }
    }


    private fun getCommentMaxUpdateTime(releaseId: String): Long {
        // Looks at all of the post's comments regardless of status, and yields 0 when none is
        // stored.
        return (DBUtil.getCommentBeanTable().queryBuilder()
                .where(CommentBeanDao.Properties.AscriptionId.eq(releaseId))
                .orderDesc(CommentBeanDao.Properties.UpdateTime)
                .limit(1)
                .unique() as CommentBean?)?.updateTime ?: 0
    }

    private fun updateDynamic(releaseId: String, update: DynamicBean.() -> Unit) {
        // The update Single is handed to safeRun, and updateCollect's result does not wait for it.
        RxBusinessHelper.safeRun(DynamicDbHelper.updateDynamicById(releaseId, update))

    }


    fun updateMarrow(releaseId: String, newMarrow: Boolean, listener: AbstractOnApiListener<ReleaseMarrowResponse>) {
        DynamicApiImpl.marrow(releaseId, ReleaseMarrowRequest(newMarrow),
                object : AbstractOnApiListener<ReleaseMarrowResponse>() {
                    override fun onSuccess(data: ReleaseMarrowResponse) {
                        // The listener is called only from the success path of this database
                        // update, on the main thread.
                        DynamicDbHelper.updateDynamicById(releaseId) {
                            marrow = newMarrow
                            //更新时间
                            releaseMarrowUpdateTime = data.releaseMarrowUpdateTime
                        }.observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess { listener.onSuccess(data) }
                                .subscribe()
                    }

                    override fun onError(bean: RequestFailBean?) {
                        listener.onError(bean)
                    }
                })
    }


    fun deleteComment(commentId: String, listener: AbstractOnApiListener<Boolean>) {
        HomeApiImpl.deleteComment(commentId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                // The comment is marked with status 1 rather than removed. Every read query keeps
                // only status 0, so it disappears from local lists.
                val commentList = DBUtil.getCommentBeanTable().queryBuilder()
                    .where(CommentBeanDao.Properties.CommentId.eq(commentId))
                    .build().list()

                if (commentList.isNotEmpty()) {
                    val bean = commentList.get(0)
                    bean.setStatus(1)
                    DBUtil.getCommentBeanTable().update(bean)
                }
                // The caller is told of success even when no local row matched.
                listener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean?) {
                listener.onError(bean)
            }
        })
    }

    override fun updateCommentGood(param: DynamicCommentGoodReq): Single<String> {
        return DynamicApiImpl.updateCommentGood(param).doOnSuccess {
            // Only a comment present in newDataList is changed and saved. A comment not loaded
            // since the last page-0 read keeps its old value locally.
            newDataList.firstOrNull { it.commentId == param.commentId }?.let {
                it.commentGood = param.commentGood
                DBUtil.getCommentBeanTable().insertOrReplace(it)
            }
        }
    }

    /**
     * 动态详情响应成功后，请求记录动态浏览接口
     */
    private fun handleDynamicVisit(releaseId: String) {
        //如果连续访问同一个动态，则只记录一次
        if (releaseId == lastVisitReleaseId) {
            // A different post, or the first load, falls through and records the id before
            // reporting the visit.
            return
        }
        lastVisitReleaseId = releaseId
        // The visit request is handed to safeRun, and its result does not affect the detail
        // callback.
        RxBusinessHelper.safeRun(DynamicApiImpl.sendDynamicVisit(DynamicVisitReq(releaseId)))
    }

    /**
     * Builds a pin result locally, stamped with the current time: a pin fills commentTopDto, and
     * an unpin puts the comment in a one-element cancel list.
     */
    private fun mackUpdateComment(commentId: String, param: DynamicCommentUpdateTopReq):
            DynamicCommentTopDto {
        return if(param.commentTop) {
            DynamicCommentTopDto(commentTopDto =
                    CommentTopDto(commentId, System.currentTimeMillis()))
        } else {
            DynamicCommentTopDto(
                    arrayListOf(
                            CommentTopDto(
                                    commentId,
                                    System.currentTimeMillis()
                            )
                    ))
        }
    }

    /**
     * Applies a pin result to cached comments: every cancelled entry is unpinned and the single
     * commentTopDto is pinned. A missing update time becomes 0.
     */
    private fun updateCommentByTopDto(topDto: DynamicCommentTopDto) {
        val updateList = ArrayList<CommentBean>()
        newDataList.let { newDataList ->
            topDto.commentCancelTopDtoList?.forEach {
                // Entries with no id, or whose comment is not in newDataList, are skipped.
                val commentId = it.commentId ?: return@forEach
                val bean = newDataList.firstOrNull { it.commentId == commentId } ?: return@forEach
                bean.commentTop = false
                bean.commentTopUpdateTime = it.commentTopUpdateTime ?: 0
                updateList.add(bean)
            }

            topDto.commentTopDto?.let { topComment ->
                val bean = newDataList.firstOrNull { it.commentId == topComment.commentId } ?: return@let
                bean.commentTop = true
                bean.commentTopUpdateTime = topComment.commentTopUpdateTime ?: 0
                updateList.add(bean)
            }
        }
        // The database is written only when at least one cached comment changed, and all changes
        // go in one transaction.
        if(updateList.isNotEmpty()) {
            DBUtil.getCommentBeanTable().insertOrReplaceInTx(updateList)
        }

    }

}
