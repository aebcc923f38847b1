package com.xh.common.networkapi.response

/**
 * 社区规则考试抽题结果
 */
class ExamResponse(
    val questionIdList: ArrayList<String>?
)
