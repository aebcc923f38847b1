/*
 * Mutable profile data for a student home page: ids, school, grade, counts, integral and display
 * strings. No parameter has a default, so every value must be given at construction, and the
 * String ones must be non-null.
 */
package com.xh.common.networkapi.bean

import com.tencent.matrix.trace.core.AppMethodBeat

class StudentHomePageResp(
    commentCount: Int,
    countyCode: String,
    grade: Int,
    headUrl: String,
    praiseCount: Int,
    schoolId: Int,
    schoolName: String,
    userId: Long,
    userName: String,
    integral: Int
) {
    var commentCount = commentCount
    var countyCode = countyCode
        set(value) {
            // Only the String fields have custom setters, and each wraps the assignment in
            // AppMethodBeat enter and exit calls with its own matching id.
            AppMethodBeat.i(65672)
            field = value
            AppMethodBeat.o(65672)
        }
    var grade = grade
    var headUrl = headUrl
        set(value) {
            AppMethodBeat.i(65681)
            field = value
            AppMethodBeat.o(65681)
        }
    var praiseCount = praiseCount
    var schoolId = schoolId
    var schoolName = schoolName
        set(value) {
            AppMethodBeat.i(65688)
            field = value
            AppMethodBeat.o(65688)
        }
    var userId = userId
    var userName = userName
        set(value) {
            AppMethodBeat.i(65691)
            field = value
            AppMethodBeat.o(65691)
        }
    var integral = integral
}
