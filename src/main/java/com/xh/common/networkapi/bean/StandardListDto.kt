/*
 * Groups a standardCommentId, a count and a User list; count is stored on its own and is not
 * derived from userList's size.
 */
package com.xh.common.networkapi.bean

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.bean.User

class StandardListDto(standardCommentId: Int = 0, count: Int = 0, userList: List<User> = ArrayList()) {
    var standardCommentId = standardCommentId

    var count = count

    var userList: List<User> = userList
        set(value) {
            AppMethodBeat.i(53246)
            field = value
            AppMethodBeat.o(53246)
        }
}
