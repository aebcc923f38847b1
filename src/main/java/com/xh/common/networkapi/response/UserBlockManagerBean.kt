/*
 * Carries a user list together with a separate total count.
 */
package com.xh.common.networkapi.response

import androidx.annotation.Keep
import com.xh.common.bean.User

@Keep
data class UserBlockManagerBean (
    var total: Int,
    var userList: List<User>
    ) {
}
