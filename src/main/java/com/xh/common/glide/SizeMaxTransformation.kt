/*
 * Glide transformation that ignores the requested size and shrinks the bitmap uniformly only when
 * a side exceeds its cap; SafeImageView caps both sides at 4096.
 */
package com.xh.common.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * 宽或高超过上限时等比缩小，不超过则原图返回
 */
open class SizeMaxTransformation(context: Context, private val maxWidth: Int, private val maxHeight: Int) :
    BitmapTransformation(context) {

    /**
     * ImageView 可安全绘制的最大尺寸
     */
    class SafeImageView(context: Context) : SizeMaxTransformation(context, MAX_SIZE, MAX_SIZE)

    companion object {
        private const val MAX_SIZE = 4096
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The smaller ratio fits both caps. For example, 8192x2048 with 4096 caps gives 0.5 and
        // 4096x1024, while 1000x1000 gives a ratio above 1 and is returned as is.
        val scale = minOf(maxWidth.toFloat() / toTransform.width, maxHeight.toFloat() / toTransform.height)
        if (scale >= 1f) return toTransform
        val width = (toTransform.width * scale).toInt().coerceAtLeast(1)
        val height = (toTransform.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(toTransform, width, height, true)
    }

    override fun getId(): String = "com.xh.common.glide.SizeMaxTransformation.${maxWidth}x$maxHeight"
}
