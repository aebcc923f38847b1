/*
 * Image that dims while pressed: setPressed sets the image alpha to 153 of 255, about 60% opacity,
 * and restores 255 when the view is released.
 */
package com.xh.common.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 按下时半透明的图片按钮
 */
class PressEffectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        imageAlpha = if (pressed) 153 else 255
    }
}
