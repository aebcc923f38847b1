/*
 * Mutable holder pairing a CommentBean list with one DynamicBean, plus a praise status and two
 * count fields; every parameter has a default, so it can be built without arguments.
 */
package com.xh.common.networkapi.bean

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.DynamicBean

class ReleaseDetailResponse(
    commentInfoListDtoList: List<CommentBean> = ArrayList(),
    praiseStatus: Int = 0,
    response: DynamicBean = DynamicBean(),
    elementsCount: Long = 0,
    pageCount: Int = 0
) {
    var commentInfoListDtoList = commentInfoListDtoList
        set(value) {
            // The assignment is bracketed by AppMethodBeat enter and exit calls that share the
            // same id.
            AppMethodBeat.i(62020)
            field = value
            AppMethodBeat.o(62020)
        }
    var praiseStatus = praiseStatus
    var response = response
        set(value) {
            AppMethodBeat.i(62026)
            field = value
            AppMethodBeat.o(62026)
        }
    var elementsCount = elementsCount
    var pageCount = pageCount
}
