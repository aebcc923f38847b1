package com.xh.imaging.core

/**
 * 文本贴片
 */
data class IMGText(val text: String, val color: Int)
