/*
 * Converts between dp, sp and px using the system display metrics, reads the screen size through
 * the window manager, parses size strings, and fits a source width and height into optional pixel
 * limits. adaptationDimens first rounds each input up to an even integer with oddIntToUpperEven
 * and scales the source by multi. It then picks one of three shrink paths: both limits exceeded,
 * width only, or height only. The two private helpers each scale by a single axis. Missing or
 * non-positive inputs become -1, so the later limit checks skip them.
 */
package com.xh.fellowstu.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import kotlin.math.min

/**
 * dp、sp 转换为 px 的工具类
 *
 */
object SizeUtils {

    /**
     * When the window manager or its default display is null, the DisplayMetrics is never filled,
     * so the width returned is its default value.
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    /**
     * Uses Resources.getSystem(), so the result follows the system display density rather than any
     * per-context configuration.
     */
    fun dp2px(dpVal: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, Resources.getSystem().displayMetrics
        )
    }

    fun px2dp(pxVal: Float): Float {
        return pxVal / Resources.getSystem().displayMetrics.density
    }

    fun sp2px(spVal: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, spVal,
            Resources.getSystem().displayMetrics
        )
    }

    fun px2sp(pxVal: Float): Float {
        // scaledDensity includes the user's font scale, so this is the inverse of sp2px rather
        // than of dp2px.
        return pxVal / Resources.getSystem().displayMetrics.scaledDensity
    }

    /**
     * Returns -1 for an empty string or one that fails to parse; after trimming, a trailing "px"
     * is stripped, so " 12.5px " gives 12.5.
     */
    fun sizeToFloat(size: String): Float {
        if (!TextUtils.isEmpty(size)) {
            try {
                val sizeTemp = size.trim()
                return if (sizeTemp.endsWith("px")) {
                    java.lang.Float.parseFloat(sizeTemp.substring(0, sizeTemp.length - 2))
                } else {
                    java.lang.Float.parseFloat(sizeTemp)
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return -1f
    }

    fun getDimensionPixelSize(context: Context,id:Int):Int{
        return context.resources.getDimensionPixelSize(id)
    }

    fun adaptationDimens(
        srcWidth: Float,
        srcHeight: Float,
        multi: Float,
        imgMaxWidthPx: Float,
        imgMaxHeightPx: Float
    ): IntArray{
        // Each size is first made an even integer and then multiplied: srcWidth 301 with multi 2
        // gives 302*2 = 604. Non-positive values become -1 and fail every limit check below.
        val adaptationWidth = if(srcWidth > 0) (oddIntToUpperEven(srcWidth) * multi).toInt() else -1
        val adaptationHeight = if(srcHeight > 0) (oddIntToUpperEven(srcHeight) * multi).toInt() else -1
        val adaptationMaxWidthPx = if(imgMaxWidthPx > 0) oddIntToUpperEven(imgMaxWidthPx) else -1
        val adaptationMaxHeightPx = if(imgMaxHeightPx > 0) oddIntToUpperEven(imgMaxHeightPx) else -1
        return when{
            // The smaller of the two ratios is used, which keeps the aspect ratio, only when both
            // limits are set and both sides exceed them. For example, 1000x800 with limits 500x500
            // gives scales 0.5 and 0.625, so the result is 500x400.
            adaptationMaxWidthPx > 0 && adaptationMaxHeightPx > 0 && adaptationWidth > adaptationMaxWidthPx && adaptationHeight > adaptationMaxHeightPx -> {
                val scale = 1.0f * adaptationMaxWidthPx / adaptationWidth
                val scaleH = 1.0f * adaptationMaxHeightPx / adaptationHeight
                val minScale = min(scale,scaleH)
                intArrayOf(
                    (adaptationWidth * minScale).toInt(),
                    (adaptationHeight * minScale).toInt()
                )
            }
            // With only the width over its limit, for example 604x400 against a width limit of
            // 400, the height scales by 400/604 to 264, giving 400x264.
            adaptationMaxWidthPx > 0 && adaptationWidth > adaptationMaxWidthPx -> adaptationMaxWidth(
                adaptationMaxWidthPx,
                adaptationWidth,
                adaptationHeight
            )
            adaptationMaxHeightPx > 0 && adaptationHeight > adaptationMaxHeightPx -> adaptationMaxHeight(adaptationMaxHeightPx,adaptationHeight,adaptationWidth)
            else -> intArrayOf(adaptationWidth,adaptationHeight)
        }
    }

    /**
     * 按高度适配
     *
     */
    private fun adaptationMaxHeight(
        adaptationMaxHeightPx: Int,
        adaptationHeight: Int,
        adaptationWidth: Int
    ): IntArray{
        val scale = 1.0f * adaptationMaxHeightPx / adaptationHeight
        val width = (adaptationWidth * scale).toInt()
        return intArrayOf(width,adaptationMaxHeightPx)
    }

    /**
     * 按宽度适配
     *
     */
    private fun adaptationMaxWidth(
        adaptationMaxWidthPx: Int,
        adaptationWidth: Int,
        adaptationHeight: Int
    ): IntArray{
        val scale = 1.0f * adaptationMaxWidthPx / adaptationWidth
        val height = (adaptationHeight * scale).toInt()
        return intArrayOf(adaptationMaxWidthPx,height)
    }

    fun oddIntToUpperEven(number: Float): Int {
        return if (0.00.toDouble() <= number && number <= 1.00.toDouble()) {
            1
        } else {
            val tempTarget = number.toInt()
            // Values from 0 to 1 map to 1. Otherwise the fraction is truncated and an odd result
            // is bumped up, so 3.7 gives 4 and 6.9 gives 6.
            if (tempTarget and 1 != 0) tempTarget + 1 else tempTarget
        }
    }

}
