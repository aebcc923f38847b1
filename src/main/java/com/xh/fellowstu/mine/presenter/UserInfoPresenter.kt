/*
 * Reads user info from the model in the same call and hands it straight to the view's loadSuccess,
 * with no network request or error path here.
 */
package com.xh.fellowstu.mine.presenter

import com.xh.common.base.BaseRxPresenter
import com.xh.fellowstu.mine.contract.UserInfoContract
import com.xh.fellowstu.mine.model.UserInfoModel

class UserInfoPresenter : BaseRxPresenter<UserInfoContract.View>(),
        UserInfoContract.Presenter {
    private val model: UserInfoContract.Model = UserInfoModel()

    override fun loadData() {
        mView?.loadSuccess(
                model.loadData()
        )
    }

}
