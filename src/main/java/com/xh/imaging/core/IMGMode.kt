/*
 * Edit modes of IMGView; in NONE, touches drag text stickers.
 */
package com.xh.imaging.core

/**
 * 编辑模式
 */
enum class IMGMode {
    NONE, DOODLE, MOSAIC, CLIP
}
