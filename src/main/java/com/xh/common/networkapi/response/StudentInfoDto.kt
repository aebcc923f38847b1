package com.xh.common.networkapi.response

import androidx.annotation.Keep
import com.xh.common.databaseapi.table.StudentInfoBean

/**
 * 用户学生信息
 */
@Keep
data class StudentInfoDto(
    val studentIds: List<StudentInfoBean>? = null,
) {

}
