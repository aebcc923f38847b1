package com.xh.common.bean

/**
 * 地址数据：cityList[i] 为 provinceList[i] 下的城市
 */
data class AddressData(
    val provinceList: List<AdministrativeRegion>,
    val cityList: List<List<AdministrativeRegion>>
)
