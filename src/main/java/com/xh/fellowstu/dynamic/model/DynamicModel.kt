/*
 * Reads one page of local history records on an IO thread and emits their release ids, dropping
 * any id already in dynamicIds.
 */
package com.xh.fellowstu.dynamic.model

import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.dynamic.contract.DynamicDetailContract
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class DynamicModel : DynamicDetailContract.IDynamicModel {

    override fun loadDynamicIds(
        pageIndex: Int,
        libraryThemeId: String,
        userGradeId: Int,
        dataSortWay: Int,
        dynamicIds: ArrayList<String>?
    ): Single<List<String>> = Single.create<List<String>> { emitter ->
        val temp = ArrayList<String>()
        // The page size is fixed at 30. The emitter completes only when this query callback runs.
        DynamicDbHelper.asyncQueryHistoryData(libraryThemeId,userGradeId,pageIndex,30,dataSortWay){ list ->
            for(it in list){
                val dId = it.releaseId
                // When dynamicIds is null this block is skipped, so every id is dropped and an
                // empty list is emitted.
                dynamicIds?.run {
                    if(!contains(dId)) temp += dId
                }
            }
            emitter.onSuccess(temp)
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Returns an empty string when there is no user info or area code.
     */
    private fun getUserAreaId():String = MmkvUtils.getUserInfo()?.areaCode?: ""

}
