/*
 * Carries the label choices and personal profile for a label submission, and can be built from the
 * locally stored submission.
 */
package com.xh.common.networkapi.reqbean

import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.response.LabelSubmitResponse

data class LabelSubmitReq(
        var favoriteSubjects: List<Int> = arrayListOf(),
        var markId: List<Int> = arrayListOf(),
        var useLabelList: List<String> = arrayListOf(),
        var personalProfile: String = ""
) {
    companion object {
        /**
         * Without an argument, reads the stored submission from MmkvUtils and falls back to an
         * empty response if none is stored; useLabel maps to useLabelList, and each null field
         * becomes an empty list or string.
         */
        fun createFormLocal(local: LabelSubmitResponse = MmkvUtils.getUserLabelSubmit()
                ?: LabelSubmitResponse()
        ): LabelSubmitReq = LabelSubmitReq(
                local.favoriteSubjects ?: arrayListOf(),
                local.markId ?: arrayListOf(),
                local.useLabel ?: arrayListOf(),
                local.personalProfile ?: "")
    }
}
