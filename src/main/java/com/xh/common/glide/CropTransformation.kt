/*
 * Glide transformation that scales a bitmap uniformly to cover the target size, centres it
 * horizontally, aligns it vertically by gravity and clips the overflow. The id includes the
 * gravity, so each crop type caches separately.
 */
package com.xh.common.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * 等比缩放铺满目标尺寸后按[gravity]裁剪
 */
class CropTransformation(context: Context, private val gravity: CropType) : BitmapTransformation(context) {

    enum class CropType { TOP, CENTER, BOTTOM }

    companion object {
        @JvmStatic
        fun top(context: Context): CropTransformation = CropTransformation(context, CropType.TOP)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // An input already at the exact size is returned untouched, skipping the pool and the
        // canvas.
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        // The larger ratio makes the image cover both sides. For example, 100x200 into 50x50 gives
        // a scale of 0.5 and a 50x100 image, with dy -25 for CENTER, 0 for TOP and -50 for BOTTOM.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val dx = (outWidth - toTransform.width * scale) / 2f
        val dy = when (gravity) {
            CropType.TOP -> 0f
            CropType.CENTER -> (outHeight - toTransform.height * scale) / 2f
            CropType.BOTTOM -> outHeight - toTransform.height * scale
        }
        // getConfig can return null, in which case ARGB_8888 is used.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(outWidth, outHeight, config) ?: Bitmap.createBitmap(outWidth, outHeight, config)
        result.setHasAlpha(toTransform.hasAlpha())
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun getId(): String = "com.xh.common.glide.CropTransformation.$gravity"
}
