package com.xh.common.networkapi.response

// 学友圈置顶列表信息
class DynamicTopDto(
    //取消置顶
    val releaseCancelTopDtoList: List<ReleaseCancelTopDto>? = null,//公开取消
    val releasePlatformCancelTopDtoList: List<ReleaseCancelTopDto>? = null,//平台取消
    val releaseCoachCancelTopDtoList: List<ReleaseCancelTopDto>? = null,//教练取消

    // 置顶
    val releaseTopDto: ReleaseTopDto? = null,//公开置顶
    val releasePlatformTopDto: ReleaseTopDto? = null,//平台置顶
    val releaseCoachTopDto: ReleaseTopDto? = null,//教练置顶
)
