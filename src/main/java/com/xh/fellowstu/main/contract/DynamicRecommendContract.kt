/*
 * Declares the model, view and presenter contract for a feed of recommended posts. It mirrors the
 * focus feed's contract, but pages by a nullable string instead of a page number and adds a
 * lostInterest request to the presenter. Follow, delete and detail calls keep the same shapes as
 * in the focus contract.
 */
package com.xh.fellowstu.main.contract

import com.xh.android.base.BaseView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.response.DynamicRecommendationDTO
import com.xh.common.networkapi.response.DynamicRecommendationReleaseInfo
import io.reactivex.Single

interface DynamicRecommendContract {
    interface Model {
        fun getData(lastDid: String?): Single<DynamicRecommendationDTO>

        //关注请求
        fun followRequest(targetUserId: Long, follow: Boolean): Single<String>
        //获取所有数据的id
        fun getAllDynamicIds(): Single<Pair<Int, List<String>>>

        //通知删除动态
        fun notifyDeleteDynamic(id: String)
    }

    interface View : BaseView {
        fun onDataError(ex: Throwable)

        /**
         * Receives release info objects, while startGoDetail still takes a DynamicBean.
         */
        fun onDataSuccess(releaseList: List<DynamicRecommendationReleaseInfo>)

        //更新关注的结果
        fun updateFocusResult(success: Boolean, targetUid: Long, focus: Boolean)

        //启动动态详情
        fun startGoDetail(
            allDynamicIds: Pair<Int, List<String>>,
            dynamicBean: DynamicBean,
        )
    }

    interface Presenter {
        fun loadData(lastDid: String?)

        //关注或取消关注
        fun updateFocus(targetUid: Long, focus: Boolean)

        /**
         * Answered by the view's startGoDetail, which also needs the id pair from the model.
         */
        fun reqGoDetail(dynamicBean: DynamicBean)

        fun notifyDeleteDynamic(id: String)

        //不感兴趣
        fun lostInterest(dynamicBean: DynamicBean)
    }
}
