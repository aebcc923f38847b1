/*
 * Returns the label-submission response cached in MmkvUtils, or an empty LabelSubmitResponse when
 * none is stored, so callers never get null.
 */
package com.xh.fellowstu.mine.model

import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.fellowstu.mine.contract.UserInfoContract

class UserInfoModel : UserInfoContract.Model {
    override fun loadData(): LabelSubmitResponse {
        val data = MmkvUtils.getUserLabelSubmit()
        return data ?: LabelSubmitResponse()
    }
}
