/*
 * Presenter for the profile editing screen, built like the label presenter. loadData passes the
 * model's data straight to the view. confirm sends the ProfileSubmitReq through model.submitLabel
 * with a loading transformer. On success it calls saveSuccess, and it skips view calls when no
 * view is attached.
 */
package com.xh.fellowstu.mine.presenter

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseRxPresenter
import com.xh.common.networkapi.reqbean.ProfileSubmitReq
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.fellowstu.mine.contract.UserUpdateProfileContract
import com.xh.fellowstu.mine.model.UserUpdateProfileModel
import io.reactivex.functions.Consumer

class UserUpdateProfilePresenter : BaseRxPresenter<UserUpdateProfileContract.View>(), UserUpdateProfileContract.Presenter {

	private val model: UserUpdateProfileContract.Model

	init {
		AppMethodBeat.i(2586)
		model = UserUpdateProfileModel()
		AppMethodBeat.o(2586)
	}

	/**
	 * 加载数据
	 *
	 */
	override fun loadData() {
		AppMethodBeat.i(2588)
		mView?.loadSuccess(model.loadData())
		AppMethodBeat.o(2588)
	}

	override fun confirm(param: ProfileSubmitReq, netLoadingCallback: RxNetHelper.NetLoadingCallback) {
		AppMethodBeat.i(2590)
		val observable = model.submitLabel(param).compose(RxNetHelper.loading(netLoadingCallback))
		// The success value is typed String? and ignored; only the callback's firing matters.
		autoRequest(observable, Consumer<String?> {
			AppMethodBeat.i(2591)
			mView?.saveSuccess()
			AppMethodBeat.o(2591)
		})
		AppMethodBeat.o(2590)
	}
}
