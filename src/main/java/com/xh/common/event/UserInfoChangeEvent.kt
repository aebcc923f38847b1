/*
 * Carries optional user info after a change and exposes its label-submit data, with an empty
 * fallback.
 */
package com.xh.common.event

import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.networkapi.response.UserInfoResponse

/**
 * Desc:  用户信息变化 事件
 */
data class UserInfoChangeEvent(val userInfoResponse: UserInfoResponse? = null){
    /**
     * 留存页的数据
     */
    fun getLabelSubmitResponse():LabelSubmitResponse{
        // A null userInfoResponse or absent label data both yield a new LabelSubmitResponse, so
        // the result is never null.
        return userInfoResponse?.showLabelSubmitResponse?:LabelSubmitResponse()
    }
}
