package com.xh.common.networkapi.response

import androidx.annotation.Keep

/**
 * 用户班级信息
 */
@Keep
data class StudentClassInfoDto(
    var classId: Int,
    var type: Int,
    var className: String,
    var grade: Int,
    var enrollYear: Int,
    var enrollGrade: Int,
    var schoolId: Int,
    var schoolName: String,
    var season: Int
) {

}
