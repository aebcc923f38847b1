/*
 * Page transformer that shrinks and fades pages by their distance from the centre, clamped at one
 * page. Position 0 gives scale 1 and alpha 1, 0.5 gives 0.925 and 0.8, and 1 or more gives 0.85
 * and 0.6.
 */
package com.xh.common.widget.viewpager

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * 画廊效果：两侧页面缩小并变淡
 */
class GalleryTransformer : ViewPager.PageTransformer {

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.6f
    }

    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        val scale = 1f - (1f - MIN_SCALE) * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - (1f - MIN_ALPHA) * offset
    }
}
