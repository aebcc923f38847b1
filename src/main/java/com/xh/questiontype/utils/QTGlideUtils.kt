package com.xh.questiontype.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener

/**
 * Glide 3 的 with() 带 support Fragment 重载，Java 调用时编译需要该类，故在 Kotlin 中调用
 */
object QTGlideUtils {

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, listener: RequestListener<String, GlideDrawable>) {
        Glide.with(imageView.context).load(url).listener(listener).into(imageView)
    }
}
