/*
 * LinearLayout with the same size capping as the frame variant, driven by a shared SizeViewHelper.
 * Capped dimensions are measured with an AT_MOST spec. When cropping is on, they are measured
 * unconstrained instead and then clamped to the cap. Setting the caps at runtime triggers a new
 * layout pass.
 */
package com.xh.common.view.size

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 支持设置最大大小 始终包裹内容 自定义View的默认模式
 */
class SizeLinearLayout : LinearLayout {

    private val sizeViewHelper: SizeViewHelper by lazy {
        SizeViewHelper()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Without XML attributes the helper keeps its defaults: no caps and no cropping.
        attrs?.let { sizeViewHelper.initialize(context, attrs) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(sizeViewHelper.measureWidth(widthMeasureSpec), sizeViewHelper.measureHeight(heightMeasureSpec))
        // Clamping happens after super.onMeasure, so the children keep their full measured sizes
        // while the layout itself reports the capped size.
        if (sizeViewHelper.cropping) {
            setMeasuredDimension(if (sizeViewHelper.maxWidth > 0) {
                measuredWidth.coerceAtMost(sizeViewHelper.maxWidth)
            } else {
                measuredWidth
            }, if (sizeViewHelper.maxHeight > 0) {
                measuredHeight.coerceAtMost(sizeViewHelper.maxHeight)
            } else {
                measuredHeight
            })
        }
    }

    /**
     * 修改最大高度
     */
    fun changeMaxHeight(maxHeight: Int) {
        sizeViewHelper.maxHeight = maxHeight
        // A value of zero or less lifts the height cap, and the parent's spec is used again.
        requestLayout()
    }

    /**
     * 修改最大宽度
     */
    fun changeMaxWidth(maxWidth: Int) {
        sizeViewHelper.maxWidth = maxWidth
        // requestLayout is needed because the cap is read only during measuring.
        requestLayout()
    }

}
