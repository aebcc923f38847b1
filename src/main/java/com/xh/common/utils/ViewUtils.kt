/*
 * Turns drawables and views into bitmaps, reads the status bar height, and cuts text so it fits a
 * pixel width. Drawing-based conversions create ARGB_8888 bitmaps sized from the drawable's
 * intrinsic size or the view's current size. The status bar height is looked up by reflection and
 * falls back to 0 when the lookup fails.
 */
package com.xh.common.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.xh.xhcore.common.http.strategy.LogUtils
import kotlin.jvm.JvmStatic

object ViewUtils {

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable hands back its existing bitmap, with no new bitmap created.
        val bitmap = if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            // Intrinsic width and height must be positive, since createBitmap rejects sizes of 0
            // or below.
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            ).also {
                val canvas = Canvas(it)
                // The drawable's bounds are set to the whole canvas and stay changed after this
                // call.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }
        return bitmap
    }

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        var height = 0
        try {
            // Reflection reads the status_bar_height resource id from the platform's internal R
            // class; any failure leaves height at 0.
            val localClass = Class.forName("com.android.internal.R\$dimen")
            val localObject = localClass.newInstance()
            val num = localClass.getField("status_bar_height")[localObject].toString().toInt()
            height = activity.resources.getDimensionPixelSize(num)
        } catch (e: Exception) {
            LogUtils.e("StatusBarHeight", "get status bar height fail")
            e.printStackTrace()
        }
        LogUtils.i("StatusBarHeight", "$height")
        return height
    }

    @JvmStatic
    fun getBitmapByView(view: View): Bitmap {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun getMesureText(content: String, tv_content: TextView, size: Float): String {
        var content = content
        // size is a width in pixels measured with the TextView's own paint.
        if (tv_content.paint.measureText(content) > size) {
            // Removes one trailing character at a time until the shortened text plus "..." fits
            // within size.
            do {
                content = content.subSequence(0, content.length - 1).toString()
            } while (tv_content.paint.measureText("$content...") > size)
            content += "..."
        }
        return content
    }


}
