/*
 * Gives the profile screen the stored label submission and sends the edited profile to the server
 * through MineApiImpl.
 */
package com.xh.fellowstu.mine.model

import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.reqbean.ProfileSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.fellowstu.mine.contract.UserUpdateProfileContract
import io.reactivex.Single

class UserUpdateProfileModel : UserUpdateProfileContract.Model {

    override fun loadData(): LabelSubmitResponse {
        return MmkvUtils.getUserLabelSubmit() ?: LabelSubmitResponse()
    }

    override fun submitLabel(param: ProfileSubmitReq): Single<String?> {
        return MineApiImpl.submitProfile(param)
                .doOnSuccess {
                    // Only personalProfile in the cached submission is patched after success; if
                    // no submission is cached yet, nothing is saved, so a later loadData still
                    // returns an empty response.
                    MmkvUtils.getUserLabelSubmit()?.let { labelSubmit ->
                        labelSubmit.personalProfile = param.personalProfile
                        MmkvUtils.saveUserLabelSubmit(labelSubmit, true)
                    }
                }
    }

}
