/*
 * Turns the response's student list into wrappers for display; a null list gives an empty list,
 * never null.
 */
package com.xh.common.networkapi.response

import com.tencent.matrix.trace.core.AppMethodBeat

data class StandardFocusListResponse(
    val standardFocusStudentDtoList: List<StandardFocusStudentDto>? = null,
) {
    fun getStandardFocusStudentWarpDto(): List<StandardFocusStudentWarpDto> {
        AppMethodBeat.i(54706)
        val list = mutableListOf<StandardFocusStudentWarpDto>()
        standardFocusStudentDtoList?.forEach { dto ->
            if (dto.userId != null) {
                list.add(StandardFocusStudentWarpDto(dto))
            }
        }
        AppMethodBeat.o(54706)
        return list
    }
}
