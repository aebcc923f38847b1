/*
 * Serves a comment-detail screen. It reads a dynamic post and one top-level comment from the local
 * greenDAO database, and pages that comment's replies out of an in-memory list. Praise, reply,
 * delete and comment-like requests go to the network APIs, and some results are written back to
 * the database. Call getLocalData with pageIndex 0 first: it fills dataList, which later pages
 * slice and which updateCommentGood searches.
 */
package com.xh.fellowstu.dynamic.model

import android.util.Log
import com.xh.android.base.BaseModel
import com.xh.android.bean.RequestFailBean
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.bean.DiscussReplyRequest
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.utils.Utils
import com.xh.fellowstu.dynamic.contract.CommentDetailContract
import com.xh.fellowstu.greendao.CommentBeanDao
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CommentDetailModel : BaseModel(), CommentDetailContract.Model {

    var remoteDataPageCount: Int = 1
    var currentPageIndex: Int = 1
    var tempCommentList: MutableList<CommentBean> = mutableListOf()
    /**
     * Holds every live reply of the current top comment as loaded by page 0; it stays empty until
     * that call runs.
     */
    private var dataList: MutableList<CommentBean> = mutableListOf()

    override fun getLocalData(dId: String): DynamicBean? {
        return DynamicDbHelper.getNotDelete(dId)
    }

    /**
     * unique() returns null when no row matches, so the user info is only wrapped for a comment
     * that was found.
     */
    override fun getTopCommentData(commentId: String): CommentBean? {
        return DBUtil.getCommentBeanTable()
                .queryBuilder()
                .where(CommentBeanDao.Properties.CommentId.eq(commentId))
                .unique()
                ?.apply {
                    StudentInfoHelper.wrapUser(user)
                }
    }

    /**
     * Passes success and error straight to the caller's listener without touching the database.
     */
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
     * Also a pure pass-through; the local praise state is not updated here.
     */
    override fun updatePraise(praiseRequest: PraiseRequest, apiListener: AbstractOnApiListener<String>) {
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
     * Keeps only replies whose HighestId is commentId and whose Status is 0, oldest first, so rows
     * marked deleted by deleteComment drop out on the next page-0 load.
     */
    override fun getLocalData(commentId: String, pageIndex: Int, pageSize: Int): Single<MutableList<CommentBean>> {
        return Single.create<MutableList<CommentBean>> {
            // The first page reloads the whole reply list from the database; later pages are sliced from it
            if (pageIndex == 0) {
                dataList.clear()
                val queryList = DBUtil.getCommentBeanTable()
                        .queryBuilder()
                        .where(
                                CommentBeanDao.Properties.HighestId.eq(commentId),
                                CommentBeanDao.Properties.Status.eq(0)
                        )
                        .orderAsc(CommentBeanDao.Properties.CreateTime)
                        .build()
                        .list()
                // The reference is swapped for the fresh query result, so later pages slice this
                // list until the next page-0 call.
                dataList = queryList
            }
            it.onSuccess(Utils.page(dataList, pageIndex, pageSize).toMutableList())
        }
                .flatMap {
                    // Attaches user details to the page's replies before the list is handed back.
                    StudentInfoHelper.handleCommentUser(it)
                }
                .map {
                    it.toMutableList()
                }
                .subscribeOn(Schedulers.io())
    }

    override fun updateCommentBean(commentBean: CommentBean?) {
        DBUtil.getCommentBeanTable().insertOrReplace(commentBean)
    }

    /**
     * Writes the whole list in one transaction, replacing rows with the same key.
     */
    fun insertCommentList(commentList: MutableList<CommentBean>?) {
        DBUtil.getCommentBeanTable().insertOrReplaceInTx(commentList)
    }

    override fun updateDynamicBean(dynamicBean: DynamicBean?) {
        // A null post is ignored instead of being written.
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
     * The local row changes only after the server confirms the delete; on error the database is
     * left as it was.
     */
    override fun deleteComment(commentId: String, listener: AbstractOnApiListener<Boolean>) {
        HomeApiImpl.deleteComment(commentId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                DBUtil.getCommentBeanTable()
                        .queryBuilder()
                        .where(CommentBeanDao.Properties.CommentId.eq(commentId))
                        .build()
                        .list()
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            // Sets Status to 1 on the first matching row only; if no row matches,
                            // the caller is still told of success.
                            val commentBean = it[0].apply {
                                setStatus(1)
                            }
                            Log.e("TAG", "更新删除状态")
                            DBUtil.getCommentBeanTable().update(commentBean)
                        }
                listener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean?) {
                listener.onError(bean)
            }
        })
    }

    /**
     * After the server accepts the change, the new like value is copied onto the cached reply and
     * saved. A comment that is not in dataList, for example before page 0 has loaded, is not
     * updated locally.
     */
    override fun updateCommentGood(param: DynamicCommentGoodReq): Single<String> {
        return DynamicApiImpl.updateCommentGood(param).doOnSuccess {
            dataList.find { it.commentId == param.commentId }
                    ?.let {
                        it.commentGood = param.commentGood
                        DBUtil.getCommentBeanTable().insertOrReplace(it)
                    }
        }
    }
}
