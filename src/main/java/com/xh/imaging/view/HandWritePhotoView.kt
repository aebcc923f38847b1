/*
 * Shows a photo under a handwriting layer inside a zoomable layout. bind sizes the inflated
 * content to screen width, keeping the bitmap's aspect ratio, then sets the image. saveBitmap
 * renders that content, photo plus strokes, into a new bitmap. canSave and canSaveWithError block
 * saving while a geometric shape is still editable.
 */
package com.xh.imaging.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView

import com.xh.handwritetoolview.HandWriteToolView
import com.xh.imaging.R
import com.xh.imaging.zoom.ZoomLayout
import com.xh.view.ToastUtil
import com.xh.xhcore.common.util.XHScreenUtil
import com.zhitongyunle.xh_handwriting.HandWritingView

class HandWritePhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZoomLayout(context, attrs, defStyleAttr) {
    /**
     * Lazy so the lookups run after init has inflated the layout; child is that inflated root.
     */
    private val child by lazy { getChildAt(0) }
    private val imageView by lazy { findViewById<ImageView>(R.id.iv_show) }
    private val handWritingView by lazy { findViewById<HandWritingView>(R.id.handWritingView) }

    fun getHandWriting(): HandWritingView {
        return handWritingView
    }

    init {
        inflate(context, R.layout.imaging_view_handwrite_photo, this)
    }

    fun bindTo(toolView: HandWriteToolView) {
        toolView.setHandWritingView(handWritingView)
    }

    fun canSave() = !handWritingView.isGeometryEditable()

    fun canSaveWithError(): Boolean {
        return canSave().also {
            if (!it) {
                ToastUtil.showShort(context, "编辑状态下的几何图形尚未保存,请先保存!")
            }
        }
    }

    fun bind(bitmap: Bitmap) {
        // Strokes are cleared even when the bitmap is rejected below.
        handWritingView.clear()
        if (bitmap.width == 0 || bitmap.height == 0) return
        if (bitmap.isRecycled) return
        //宽固定为屏幕宽度,高按图片比例算
        val hw = zoomToW(bitmap.width, bitmap.height)
        child.apply {
            layoutParams = layoutParams.apply {
                width = hw.first
                height = hw.second
            }
        }
        // Posted so the image is set after the new layout params are applied.
        post {
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Needs a laid-out child; a zero width or height makes createBitmap throw.
     */
    fun saveBitmap(): Bitmap {
        val backgroundBitmap = Bitmap.createBitmap(
            child.width,
            child.height,
            Bitmap.Config.ARGB_8888
        )
        child.draw(Canvas(backgroundBitmap))
        return backgroundBitmap
    }

    /**
     * Example: bitmap 2000x1500 on a 1080-wide screen gives scale about 1.85 and result (1080,
     * 810).
     */
    fun zoomToW(bw: Int, bh: Int, sw: Int = XHScreenUtil.getScreenWidth()): Pair<Int, Int> {
        //以宽度为标准, scale为1时,宽占满
        val scale = bw * 1.0f / sw
        val afterH = if (scale > 0) bh / scale else bh * scale
        return Pair(sw, afterH.toInt())
    }
}
