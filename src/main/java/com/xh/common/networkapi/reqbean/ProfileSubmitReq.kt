/*
 * Request body carrying only the personal profile text, empty by default.
 */
package com.xh.common.networkapi.reqbean

data class ProfileSubmitReq(
        var personalProfile: String = ""
)
