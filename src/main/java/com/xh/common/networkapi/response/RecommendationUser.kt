/*
 * Holds one recommended user's profile; focus, degree, teacher and sex are mutable and can change
 * after construction.
 */
package com.xh.common.networkapi.response

data class RecommendationUser(
    val grade: Int?,
    val headUrl: String?,
    val schoolId: Int?,
    val schoolName: String?,
    val userId: Long?,
    val userName: String?,
    var focus: Boolean?,  //是否已关注
    var degree: Int?,
    var teacher: Boolean = false,  //是否是老师
    var sex: Int = 0
){

    /**
     * A null focus counts as not followed, so this is true only when focus is exactly true.
     */
    val isFocus get() = true == focus

}
