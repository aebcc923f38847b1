/*
 * Resizes bitmaps proportionally: both public entry points compute one uniform scale with
 * getZoomScale, then redraw the source through a scaled Matrix onto a new bitmap.
 */
package com.xh.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

object BitmapUtils {
    @JvmStatic
    fun zoomBitmapTo(
        bitmap: Bitmap,
        targetWidth: Int,
        targetHeight: Int
    ): Bitmap {

        val width = bitmap.width
        val height = bitmap.height

        val scale = getZoomScale(targetWidth, targetHeight, width, height)

        return zoomBitmapByScale(bitmap, scale)
    }

    @JvmStatic
    fun zoomBitmapToMax(
        bitmap: Bitmap,
        maxWidth: Int = Int.MAX_VALUE,
        maxHeight: Int = Int.MAX_VALUE
    ): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        val scale = getZoomScale(maxWidth, maxHeight, width, height)
        // Only shrinks; a bitmap already within the limits is returned as is.
        if (scale < 1) {
            return zoomBitmapByScale(bitmap, scale)
        }

        return bitmap
    }

    fun getZoomScale(
        targetWidth: Int,
        targetHeight: Int,
        width: Int,
        height: Int
    ): Float {
        if (targetWidth == width && targetHeight == height) return 1f

        // Takes the smaller of the width and height ratios so the result fits both targets, e.g.
        // target 100x100 on 400x200 gives min(0.25, 0.5) = 0.25.
        var scale = targetWidth * 1.0f / width
        scale = scale.coerceAtMost(targetHeight * 1.0f / height)
        return scale
    }

    private fun zoomBitmapByScale(bm: Bitmap, scale: Float): Bitmap {

        // Scale 1 returns the same instance, not a new bitmap.
        if (scale == 1f) return bm

        val width = bm.width
        val height = bm.height

        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        matrix.postScale(scale, scale, 0f, 0f)

        // Sizes truncate toward zero, and a source with no config falls back to RGB_565.
        val newBM = Bitmap.createBitmap(
            (width * scale).toInt(),
            (height * scale).toInt(),
            bm.config ?: Bitmap.Config.RGB_565
        )

        val canvas = Canvas(newBM)

        canvas.drawBitmap(bm, matrix, Paint())

        return newBM
    }

}
