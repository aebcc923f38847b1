/*
 * Declares the model, view and presenter contract for a user profile screen with three tabs,
 * published posts, favorites and drafts, selected through the TAB_ constants. The model mixes two
 * styles: profile and post-list lookups report through an AbstractOnApiListener, while the other
 * calls return RxJava Singles. Presenter methods for collect, comment and draft deletion take a
 * list position. View callbacks such as onCollectSuccess, onDeleteDraftSuccess and notifyRefresh
 * also take a position, so a single row can be updated. Collect, private-status and export
 * requests also take a plain lambda alongside the request data.
 */
package com.xh.fellowstu.main.contract

import com.xh.android.base.BaseView
import com.xh.common.bean.DraftsDeleteReq
import com.xh.common.bean.DraftsListReq
import com.xh.common.bean.DraftsResponse
import com.xh.common.bean.UserExportDynamicLimit
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.bean.StudentReleaseResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCollectReq
import com.xh.common.networkapi.reqbean.DynamicPrivateReleaseReq
import com.xh.common.networkapi.reqbean.DynamicUpdateCollectReq
import com.xh.common.networkapi.response.UserInfoResponse
import io.reactivex.Single

interface PersonContract {
    /**
     * Both getPersonDynamicList and getPersonDynamicData fetch published posts. The first reports
     * a StudentReleaseResponse through a listener, and the second emits one DynamicBean list per
     * page, with isOthers and onlyMarrow passed through as flags.
     */
    interface Model {
        /**
         * 获取用户个人信息
         * @param uid 用户id
         * @param listener 接口返回值的监听
         */
        fun getPersonData(uid: Long, listener: AbstractOnApiListener<UserInfoResponse>)

        /**
         * 切换年级
         * @param grade 切换目标的index
         */
        fun changeGrade(grade: Int): Single<String>

        /**
         * 获取草稿箱列表
         * @param param 草稿箱列表请求体
         * */
        fun getDraftsList(param: DraftsListReq): Single<DraftsResponse>

        /**
         * 删除草稿
         * @param param 删除草稿菜单
         * */
        fun deleteDraft(param: DraftsDeleteReq): Single<String>

        /**
         * 获取用户所发布的动态
         * @param uId 学生id
         * @param abstractOnApiListener 接口返回值的监听
         */
        fun getPersonDynamicList(
            uId: Long,
            abstractOnApiListener: AbstractOnApiListener<StudentReleaseResponse?>,
        )

        /**
         * 获取用户所发布的动态
         * @param uId 学生id
         * @param pageIndex 页码
         * @param isOthers 是否为他人
         * @param onlyMarrow 是否仅仅展示精选
         */
        fun getPersonDynamicData(
            uId: Long,
            pageIndex: Int,
            isOthers: Boolean,
            onlyMarrow: Boolean,
        ): Single<List<DynamicBean>>

        /**
         * 更新收藏状态
         * @param releaseId 动态id
         * @param param 收藏状态参数
         */
        fun updateCollect(
            releaseId: String,
            param: DynamicUpdateCollectReq,
        ): Single<String>

        /**
         * 获取收藏动态列表
         * @param param 收藏动态列表参数
         * */
        fun getCollectDynamic(param: DynamicCollectReq): Single<List<DynamicBean>>

        /**
         * 获取用户所有动态id
         * @param uId
         * @param isOthers
         * @param onlyMarrow
         */
        fun getUserAllDynamicIds(
            uId: Long,
            isOthers: Boolean,
            onlyMarrow: Boolean,
        ): Single<Pair<Int, List<String>>>

        //清除用户的缓存
        fun clearAllUserDynamicIdList()
        ///根据状态更新私有动态列表
        fun updateDynamicPrivateReleaseStatus(
            releaseId: String,
            param: DynamicPrivateReleaseReq,
        ): Single<String>

        ///检查是否可以导出动态
        fun checkCanExportDynamic(): Single<UserExportDynamicLimit>

    }

    /**
     * Most result callbacks take nullable data. bindDynamicList takes a List of Any, so it is not
     * tied to one item type.
     */
    interface View : BaseView {
        /** 获取个人信息接口返回值 */
        fun bindPersonMsg(data: UserInfoResponse?)

        fun updateMessageStatus(data: Int?)

        /** 滑动状态 */
        fun updateScrollStatus(dynamicSize: Int?)

        /** 获取动态错误信息 */
        fun refreshError(exception: Throwable)

        /**
         * 获取用户动态数据
         * @param studentReleaseDtoList 用户动态数据
         */
        fun bindDynamicList(studentReleaseDtoList: List<Any>?)

        /** 启动动态详情 */
        fun startToDynamicDetail(dynamicBean: DynamicBean, allDynamicIds: Pair<Int, List<String>>)

        ///删除草稿
        fun onDeleteDraftSuccess(position: Int)

        ///关注或取关成功之后的回调
        fun onFollowOrUnfollowSuccess(following: Boolean)

        //更新收藏状态
        fun onCollectSuccess(
            dynamicCollectBean: DynamicBean,
            newFavorited: Boolean,
            position: Int,
        )

        /**
         * Takes a nullable bean, matching the nullable parameter of the presenter's deleteDynamic.
         */
        fun deleteDynamicSuccess(
            dynamicBean: DynamicBean?,
        )

        ///更新标题
        fun updateTitle()

        ///更新状态
        fun notifyRefresh(position: Int)
    }

    interface Presenter {
        /**
         * Unlike the model's getPersonData, which takes a uid and a listener, the presenter's
         * version takes only a page index.
         */
        fun getPersonData(pageIndex: Int)

        /**
         * Takes the same grade index as the model's changeGrade, whose Single emits a String.
         */
        fun switchGrade(grade: Int)

        /**
         * The view's startToDynamicDetail needs an id pair of the shape returned by the model's
         * getUserAllDynamicIds, yet the presenter receives only the bean.
         */
        fun startToDynamicDetail(dynamicBean: DynamicBean)

        /// 切换标签类型
        fun changeTabModel(tabModel: Int)

        fun getOtherData()

        ///删除草稿
        fun deleteDraft(param: DraftsDeleteReq, position: Int)

        //更新收藏状态
        fun updateCollect(
            dynamicCollectBean: DynamicBean,
            newFavorited: Boolean,
            position: Int,
            call: () -> Unit,
        )

        //更新评论状态
        fun updateComment(
            newOpenComment: Boolean,
            releaseId: String,
            position: Int,
        )

        //私有动态列表更新状态
        fun updatePrivateReleaseStatus(
            dynamicBean: DynamicBean,
            updatePrivateReleaseEnum: PrivateReleaseStatusEnum,
            call: () -> Unit,
        )

        ///删除动态
        fun deleteDynamic(dynamicBean: DynamicBean?)

        ///点击导出动态
        fun reqExportDynamic(success: () -> Unit)
    }

    /**
     * Tab type values passed to changeTabModel: 1 for posts, 2 for favorites and 3 for drafts,
     * following the comments beside each constant.
     */
    companion object {
        ///动态类型
        const val TAB_DYNAMIC = 1;

        ///收藏类型
        const val TAB_COLLECT = 2;

        ///草稿箱类型
        const val TAB_DRAFTS = 3;
    }
}
