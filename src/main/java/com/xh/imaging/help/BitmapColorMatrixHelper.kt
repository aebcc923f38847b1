/*
 * Makes a grayscale copy of a bitmap off the main thread. convertToRx wraps any bitmap transform
 * in a Single that computes on the io scheduler and delivers on the Android main thread, calling
 * back with 0 on subscribe and 100 on success; nothing runs until it is subscribed. toGray hands a
 * luminance matrix to handleBitmap, which draws the source through it.
 */
package com.xh.imaging.help

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import io.reactivex.Single

object BitmapColorMatrixHelper {

    @JvmStatic
    fun convertToGray(bmp: Bitmap, back: (progress: Int) -> Unit = {}): Single<Bitmap> {
        return convertToRx(bmp, {
            toGray(bmp)
        }, back)
    }

    @JvmStatic
    @JvmOverloads
    fun convertToRx(bmp: Bitmap, action: (bmp: Bitmap) -> Bitmap, back: (progress: Int) -> Unit = {}): Single<Bitmap> {
        return Single.fromCallable { action(bmp) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe fires on the subscribing thread, while doOnSuccess, placed
                    // after observeOn, fires on the main thread.
                    back(0)
                }
                .doOnSuccess {
                    back(100)
                }
    }


    private fun toGray(bmp: Bitmap): Bitmap {
        // Each colour row takes the same weighted sum of R, G and B, so all three channels end up
        // equal; the weights add up to 1, so white (255,255,255) stays 255.
        return handleBitmap(bmp, floatArrayOf(
                0.213f, 0.715f, 0.072f, 0f, 0f,
                0.213f, 0.715f, 0.072f, 0f, 0f,
                0.213f, 0.715f, 0.072f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f))
    }

    private fun handleBitmap(bmp: Bitmap, colorArray: FloatArray): Bitmap {
        // RGB_565 stores no alpha and uses two bytes per pixel, so transparency in the source is
        // not kept in the copy.
        val bitmap = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.RGB_565)
        val paint = Paint()
        val canvas = Canvas(bitmap)
        val colorMatrix = ColorMatrix()
        colorMatrix.set(colorArray)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(bmp, 0f, 0f, paint)
        return bitmap
    }

}
