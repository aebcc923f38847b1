/*
 * Holds the width and height caps and the cropping flag used by the Size layouts. It fills them
 * from the SizeView attributes and rewrites the measure specs those layouts pass to their parent
 * class.
 */
package com.xh.common.view.size

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.xh.common.R

class SizeViewHelper {

    var cropping = false
    /**
     * -1 means no cap; any value of zero or less leaves the incoming spec untouched.
     */
    var maxWidth: Int = -1
    var maxHeight: Int = -1

    fun initialize(context: Context, attrs: AttributeSet) {
        try {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SizeView)
            // getLayoutDimension also accepts match_parent and wrap_content, which come back
            // negative and so act as no cap.
            maxHeight = array.getLayoutDimension(R.styleable.SizeView_maxHeight, maxHeight)
            maxWidth = array.getLayoutDimension(R.styleable.SizeView_maxWidth, maxWidth)
            cropping = array.getBoolean(R.styleable.SizeView_cropping, cropping)
            array.recycle()
        } catch (e: Exception) {
            // On failure, any fields not yet read keep their defaults.
            e.printStackTrace()
        }
    }

    fun measureWidth(widthMeasureSpec: Int): Int {
        return if (maxWidth > 0) {
            // Example: maxWidth 200 gives AT_MOST 200 without cropping; with cropping, UNSPECIFIED
            // leaves the children unconstrained, and the layout clamps afterwards.
            View.MeasureSpec.makeMeasureSpec(maxWidth, if (cropping) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.AT_MOST)
        } else {
            widthMeasureSpec
        }
    }

    fun measureHeight(heightMeasureSpec: Int): Int {
        return if (maxHeight > 0) {
            View.MeasureSpec.makeMeasureSpec(maxHeight, if (cropping) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
    }
}
