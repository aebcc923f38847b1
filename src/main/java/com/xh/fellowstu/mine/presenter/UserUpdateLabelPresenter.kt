/*
 * Presenter for the label editing screen that connects the view to a UserUpdateLabelModel created
 * at construction. loadData reads two sets of label data from the model synchronously and hands
 * them to the view. confirm submits the request through the model and reports success to the view.
 * Because mView is nullable, view updates are skipped if no view is attached.
 */
package com.xh.fellowstu.mine.presenter

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseRxPresenter
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.fellowstu.mine.contract.UserUpdateLabelContract
import com.xh.fellowstu.mine.model.UserUpdateLabelModel
import io.reactivex.functions.Consumer

class UserUpdateLabelPresenter : BaseRxPresenter<UserUpdateLabelContract.View>(), UserUpdateLabelContract.Presenter {

	private val model: UserUpdateLabelContract.Model

	init {
		AppMethodBeat.i(2577)
		model = UserUpdateLabelModel()
		AppMethodBeat.o(2577)
	}

	/**
	 * 加载数据
	 *
	 */
	override fun loadData() {
		AppMethodBeat.i(2579)
		// loadDataLabel returns a pair; its first and second values become the second and third
		// arguments of loadSuccess.
		val markPair = model.loadDataLabel()
		mView?.loadSuccess(model.loadData(), markPair.first, markPair.second)
		AppMethodBeat.o(2579)
	}


	/**
	 * 确认
	 *
	 * @param param
	 * @param netLoadingCallback
	 */
	override fun confirm(param: LabelSubmitReq, netLoadingCallback: RxNetHelper.NetLoadingCallback) {
		AppMethodBeat.i(2580)
		// The loading transformer is composed before autoRequest, so the given callback is
		// attached to this request's stream.
		val flowable = model.submitLabel(param).compose(RxNetHelper.loading(netLoadingCallback))
		// Only a success consumer is passed here, and the response body is not read.
		autoRequest(flowable, Consumer<LabelSubmitResponse> {
			AppMethodBeat.i(2581)
			mView?.saveSuccess()
			AppMethodBeat.o(2581)
		})
		AppMethodBeat.o(2580)
	}
}
