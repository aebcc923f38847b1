/*
 * Loads the dynamics that can be exported and asks the server to email a chosen set of them, both
 * as model requests run through autoRequest.
 */
package com.xh.fellowstu.mine.presenter

import com.xh.common.base.BaseRxPresenter
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.fellowstu.mine.contract.UserExportDynamicContract
import com.xh.fellowstu.mine.model.UserExportDynamicModel

class UserExportDynamicPresenter : BaseRxPresenter<UserExportDynamicContract.View>(),
        UserExportDynamicContract.Presenter {
    private val model: UserExportDynamicContract.Model = UserExportDynamicModel()

    override fun loadData() {
        autoRequest(
                model.loadData()
        , onSuccess = {
            mView?.loadDataSuccess(it)
        })
    }

    override fun sendEmail(list: List<DynamicBean>, email: String, success: () -> Unit) {
        // For releaseIds "a" and "b" and email x, the map holds releaseIds="a,b" and email=x; an
        // empty list gives an empty releaseIds string.
        val map = mapOf("releaseIds" to list.joinToString(",") { it.releaseId }, "email" to email)
        autoRequest(
                model.sendEmail(map)
        , onSuccess = {
            success()
        })
    }
}
