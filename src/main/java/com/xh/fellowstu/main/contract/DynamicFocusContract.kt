/*
 * Declares the model, view and presenter contract for a feed of posts from followed users, shown
 * together with recommended users. The presenter's loadData pairs with the model's getData, whose
 * Single carries the feed page and the recommendations together. Results reach the view through
 * onDataSuccess or onDataError.
 */
package com.xh.fellowstu.main.contract

import com.xh.android.base.BaseView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.response.DynamicFocusListDTO
import com.xh.common.networkapi.response.RecommendationDTO
import com.xh.common.networkapi.response.RecommendationUser
import io.reactivex.Single

interface DynamicFocusContract {
    interface Model {
        /** 获取数据 */
        fun getData(page: Int): Single<Pair<DynamicFocusListDTO, RecommendationDTO>>

        //关注请求
        fun followRequest(targetUserId: Long, follow: Boolean): Single<String>
        //获取所有数据的id
        fun getAllDynamicIds(): Single<Pair<Int, List<String>>>

        fun notifyDeleteDynamic(id: String)
    }

    interface View : BaseView {
        fun onDataError(ex: Throwable)

        /**
         * Gets back the requested page number with post beans and recommended users, not the DTO
         * pair that the model emits.
         */
        fun onDataSuccess(page: Int, releaseList: List<DynamicBean>, userList: List<RecommendationUser>)

        //更新关注的结果
        fun updateFocusResult(success: Boolean, targetUid: Long, focus: Boolean)

        //启动动态详情
        fun startGoDetail(
            allDynamicIds: Pair<Int, List<String>>,
            dynamicBean: DynamicBean,
        )
    }

    interface Presenter {
        fun loadData(page: Int)

        //关注或取消关注
        fun updateFocus(targetUid: Long, focus: Boolean)

        fun reqGoDetail(dynamicBean: DynamicBean)
        fun notifyDeleteDynamic(id:String)
    }
}
