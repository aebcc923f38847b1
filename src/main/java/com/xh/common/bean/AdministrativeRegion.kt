/*
 * Region entry whose regionName doubles as its OptionData option name.
 */
package com.xh.common.bean

/**
 * 行政区划：regionCode 六位区划编码，regionName 名称
 */
data class AdministrativeRegion(
    val regionCode: String,
    val regionName: String
) : OptionData {
    override val optionName: String get() = regionName
}
