/*
 * Reads colors, drawables and strings from Android resources and turns a Drawable into a Bitmap.
 * Null inputs give fallback values instead of failing.
 */
package com.xh.common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.xh.xhcore.common.base.XhBaseApplication
import kotlin.jvm.JvmStatic

object ResourceUtils {
    /**
     * 根据 resId 获取颜色值
     */
    fun getColor(resources: Resources?, colorResId: Int): Int {
        // Null resources yield 0.
        if (resources==null){
            return 0
        }
        // From API 23 the overload with a theme argument is used, here with no theme; older
        // versions use the single-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(colorResId, null)
        } else {
            resources.getColor(colorResId)
        }
    }
    @JvmStatic
    fun getColor(context: Context?, color:Int): Int{
        // A null context yields -1, not the 0 that the Resources overload returns.
        return context?.let { ContextCompat.getColor(it,color) }?:-1
    }
    @JvmStatic
    fun getDrawable(context: Context?,drawable:Int): Drawable?{
        return context?.let { ContextCompat.getDrawable(it,drawable) }
    }

    @JvmStatic
    fun getString(resId:Int):String{
        // Resolves through the application context held by XhBaseApplication.mContext.
        return XhBaseApplication.mContext.getString(resId)
    }
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        var bitmap: Bitmap
        if (drawable is BitmapDrawable) {
            // The drawable's own bitmap is returned as is, with no new bitmap drawn.
            bitmap =  drawable.bitmap
        } else {
            // Other drawables are drawn at their intrinsic size; Bitmap.createBitmap throws when
            // that width or height is not positive.
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }
}
