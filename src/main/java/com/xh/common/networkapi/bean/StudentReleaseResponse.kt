/*
 * Wraps a non-null DynamicBean list; replacing it goes through a setter bracketed by AppMethodBeat
 * trace calls.
 */
package com.xh.common.networkapi.bean

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.databaseapi.table.DynamicBean

class StudentReleaseResponse(studentReleaseDtoList: List<DynamicBean>) {
    var studentReleaseDtoList: List<DynamicBean> = studentReleaseDtoList
        set(value) {
            AppMethodBeat.i(50406)
            field = value
            AppMethodBeat.o(50406)
        }
}
