/*
 * Backs a focus feed screen through BaseRxPresenter's request helpers. loadData takes a pair from
 * the model: the first part supplies the release list and the second part the user list, each
 * replaced by an empty list when null. Follow changes, deletions and detail navigation also go
 * through the model, and their results are pushed to the view.
 */
package com.xh.fellowstu.main.presenter

import com.xh.common.base.BaseRxPresenter
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.fellowstu.main.contract.DynamicFocusContract
import com.xh.fellowstu.main.model.DynamicFocusModel

class DynamicFocusPresenter : BaseRxPresenter<DynamicFocusContract.View>(), DynamicFocusContract.Presenter {

    private val model: DynamicFocusContract.Model = DynamicFocusModel()

    override fun loadData(page: Int) {
        // Feed loads run without a loading indicator, and the same page number is passed back to
        // the view with the data.
        autoRequestNoLoading(model.getData(page), {
            mView?.onDataSuccess(page, it.first.releaseList
                    ?: arrayListOf(), it.second.userList
                    ?: arrayListOf())
        }, onError = {
            mView?.onDataError(it)
        })
    }

    override fun updateFocus(targetUid: Long, focus: Boolean) {
        // Success and failure both report the same uid and focus value and differ only in the
        // first flag, so the view can keep or undo its follow state.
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
        // Only success is handled here: the view gets all dynamic ids together with the tapped
        // item.
        autoRequest(model.getAllDynamicIds(), { mView?.startGoDetail(it, dynamicBean) })
    }

}
