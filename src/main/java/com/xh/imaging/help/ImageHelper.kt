/*
 * Converts Android bitmaps to black-and-white or grayscale copies and reports per-row progress as
 * a percent through a callback. The black-and-white path rates each pixel's darkness with the same
 * formula as isDark and compares it against row and column averages built by getAvg. The Warp
 * wrapper runs that path off the main thread. Source bitmaps are only read, never changed.
 */
package com.xh.imaging.help

import android.graphics.Bitmap
import android.graphics.Color

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ImageHelper {
    /**
     * 在io线程转换为黑白图,在主线程返回结果
     */
    @JvmStatic
    @JvmOverloads
    fun convertToBlackWhiteWarp(bmp: Bitmap, back: (i: Int) -> Unit = {}): Single<Bitmap> {
        // The conversion and every back call run on the io scheduler, so back must not touch
        // views; only the finished bitmap arrives on the main thread.
        return Single.fromCallable {
            convertToBlackWhite(bmp, back)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 算法说明：采用对比法
     * 每一行/每一列每隔3个像素取样,计算平均暗度(+0.03,超过0.8时取0.5)作为基准，
     * 判断像素点时，像素点的暗度同时超过所在行、列的基准且大于0.5时转换成黑,否则转换成白
     */
    fun convertToBlackWhite(bmp: Bitmap, back: (i: Int) -> Unit = {}): Bitmap {
        val width = bmp.width
        val height = bmp.height
        val oldPix = IntArray(width * height)
        bmp.getPixels(oldPix, 0, width, 0, 0, width, height)

        // Averages and darkness are always read from oldPix, so pixels already turned black or
        // white never skew later averages.
        val pixels = oldPix.copyOf(oldPix.size)
        //缓存每一行/每一列的平均暗度
        val tempArray = mutableListOf<Int>()
        // avgTemp2 holds column thresholds by column index; each is filled while processing row 0
        // and reused for all later rows.
        val avgTemp2 = HashMap<Int, Double>()
        val avgTemp = HashMap<Int, Double>()
        for (i in 0 until height) {
            var avg1: Double? = avgTemp[i]
            if (avg1 == null) {
                tempArray.clear()
                // Samples every third pixel of row i; for width 7 that is offsets 0, 3 and 6.
                for (j in i * width until (i + 1) * width step 3) {
                    tempArray.add(oldPix[j])
                }
                // Example: a row averaging 0.40 darkness gets threshold 0.43; one averaging 0.79
                // would reach 0.82, so it drops to 0.5.
                avg1 = getAvg(tempArray) + 0.03
                if (avg1 > 0.8) avg1 = 0.5
                avgTemp[i] = avg1
            }
            for (j in 0 until width) {
                var avg2: Double? = avgTemp2[j]
                if (avg2 == null) {
                    tempArray.clear()
                    // Walks column j three rows at a time, mirroring the row sampling.
                    for (k in j until pixels.size step width * 3) {
                        tempArray.add(oldPix[k])
                    }
                    avg2 = getAvg(tempArray) + 0.03
                    if (avg2 > 0.8) avg2 = 0.5
                    avgTemp2[j] = avg2
                }
                val pixelIndex = i * width + j
                val pixel: Int = oldPix[pixelIndex]
                val value = pixel shr 16 and 0xff
                val value2 = pixel shr 8 and 0xff
                val value3 = pixel and 0xff
                val d = 1 - ((value * 0.299 + value2 * 0.587 + value3 * 0.114) / 255)
                // Black needs darkness above the row threshold, the column threshold and 0.5 at
                // once; anything else becomes opaque white.
                if (d > avg1 && d > avg2 && d > 0.5) {
                    pixels[pixelIndex] = Color.BLACK
                } else {
                    pixels[pixelIndex] = Color.WHITE
                }
            }
            // Integer percent of rows done: with height 200, row 0 reports 0 and the last row 100.
            back(((i + 1) * 100 / height))
        }
        avgTemp2.clear()
        avgTemp.clear()

        return Bitmap.createBitmap(
            width, height,
            Bitmap.Config.ARGB_8888
        ).apply {
            setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }

    private fun getAvg(pixels: MutableList<Int>): Double {
        var avg = 0.0
        pixels.forEach {
            avg += isDark(it)
        }
        // An empty list gives NaN (0.0 / 0).
        return avg / pixels.size
    }

    /**
     * Grayscale, not thresholded: each pixel becomes opaque gray, e.g. RGB 200,100,50 gives 124
     * after truncation, written over the sampled array.
     */
    fun convertToBlackWhite1(bmp: Bitmap, back: (i: Int) -> Unit = {}): Bitmap {
        val alpha = 0xFF shl 24 //  透明度
        val w = bmp.width
        val h = bmp.height
        var p = 0
        var r = 0
        var gr: Int = 0
        var b = 0
        val pixelArray = IntArray(w * h)
        bmp.getPixels(pixelArray, 0, w, 0, 0, w, h) //取像素

        for (i in 0 until h) {
            for (j in 0 until w) {
                p = pixelArray[i * w + j]
                //分解原图像素
                b = Color.blue(p)
                gr = Color.green(p)
                r = Color.red(p)
                val gray: Int = (r * 0.3 + gr * 0.59 + b * 0.11).toInt()
                pixelArray[i * w + j] = alpha or (gray shl 16) or (gray shl 8) or gray
            }
            back((i + 1) * 100 / h)
        }
        return Bitmap.createBitmap(
            w, h,
            Bitmap.Config.ARGB_8888
        ).apply {
            setPixels(pixelArray, 0, w, 0, 0, w, h)
        }
    }

    /**
     * Darkness from 0 for white to 1 for black, using BT.601 luma weights; alpha is ignored.
     */
    fun isDark(color: Int): Double {
        val value = color shr 16 and 0xff
        val value2 = color shr 8 and 0xff
        val value3 = color and 0xff
        val d = 1 - ((value * 0.299 + value2 * 0.587 + value3 * 0.114) / 255)
        return d
    }
}
