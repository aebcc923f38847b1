/*
 * Gives the label screen its data. The user's saved label submission and the configured subject
 * and mark label options come from MmkvUtils. A label submission goes to the server, and the
 * response is written back to the store only after the request succeeds.
 */
package com.xh.fellowstu.mine.model

import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.fellowstu.mine.contract.UserUpdateLabelContract
import io.reactivex.Single

class UserUpdateLabelModel : UserUpdateLabelContract.Model {

    override fun loadData(): LabelSubmitResponse {
        // Falls back to an empty LabelSubmitResponse when nothing is stored, so callers never get
        // null.
        return MmkvUtils.getUserLabelSubmit() ?: LabelSubmitResponse()
    }

    override fun loadDataLabel(): Pair<SubjectDto?, MarkDto?> {
        return Pair(MmkvUtils.getConfigSubjectLabel(), MmkvUtils.getConfigMarkLabel())
    }

    override fun submitLabel(param: LabelSubmitReq): Single<LabelSubmitResponse> {
        return MineApiImpl.submitLabel(param)
                .doOnSuccess {
                    MmkvUtils.saveUserLabelSubmit(it, true)
                }
    }

}
