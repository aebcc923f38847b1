/*
 * Backs a recommended feed screen through BaseRxPresenter's request helpers. Loading is keyed by
 * lastDid rather than a page number, and a null release list becomes an empty one. Follow changes,
 * detail navigation and deletions go through the model. lostInterest hands the item and the view
 * to a helper, and on completion the helper removes the item through notifyDeleteDynamic.
 */
package com.xh.fellowstu.main.presenter

import com.xh.common.base.BaseRxPresenter
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.fellowstu.main.contract.DynamicRecommendContract
import com.xh.fellowstu.main.helper.DynamicRecommendHandleHelper
import com.xh.fellowstu.main.model.DynamicRecommendModel

class DynamicRecommendPresenter : BaseRxPresenter<DynamicRecommendContract.View>(), DynamicRecommendContract.Presenter {

    private val model: DynamicRecommendContract.Model = DynamicRecommendModel()

    override fun loadData(lastDid: String?) {
        // Runs without a loading indicator, and errors go straight to onDataError.
        autoRequestNoLoading(model.getData(lastDid), {
            mView?.onDataSuccess(it.releaseInfoList ?: arrayListOf())
        }, onError = {
            mView?.onDataError(it)
        })
    }

    override fun updateFocus(targetUid: Long, focus: Boolean) {
        // The view gets the same uid and focus value either way; only the success flag tells it
        // whether to keep the change.
        autoRequest(model.followRequest(targetUid, focus), {
            mView?.updateFocusResult(true, targetUid, focus)
        }, onError = {
            mView?.updateFocusResult(false, targetUid, focus)
        })
    }

    override fun notifyDeleteDynamic(id: String) {
        model.notifyDeleteDynamic(id)
    }

    override fun reqGoDetail(dynamicBean: DynamicBean) {
        autoRequest(model.getAllDynamicIds(), { mView?.startGoDetail(it, dynamicBean) })
    }

    /**
     * The helper receives the view and a callback. The callback deletes by releaseId, and an empty
     * string is used when the id is null.
     */
    override fun lostInterest(dynamicBean: DynamicBean) {
        DynamicRecommendHandleHelper.handleLostInterest(dynamicBean, mView) {
            notifyDeleteDynamic(dynamicBean.releaseId ?: "")
        }
    }

}
