/*
 * Lets two or more fingers zoom and pan the first child, while single-finger touches pass through
 * to it. Intercepting a multi-finger gesture clears focusValid. The first event this layout then
 * handles only records the centroid, instead of panning from a stale one.
 */
package com.xh.imaging.zoom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * 双指缩放/移动第一个子view,单指事件交给子view(手写)
 */
open class ZoomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val minScale = 1f
    private val maxScale = 4f
    private var lastFocusX = 0f
    private var lastFocusY = 0f
    private var focusValid = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val child = getChildAt(0) ?: return false
            // Scale compounds per event and is clamped to 1..4; for example, 3.5 times 1.5 becomes
            // 4.
            val scale = (child.scaleX * detector.scaleFactor).coerceIn(minScale, maxScale)
            child.scaleX = scale
            child.scaleY = scale
            return true
        }
    })

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 两指及以上由本布局处理
        val intercept = ev.pointerCount > 1 || super.onInterceptTouchEvent(ev)
        if (intercept) focusValid = false
        return intercept
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val child = getChildAt(0) ?: return false
        scaleDetector.onTouchEvent(event)
        // 抬起的手指不计入中心点
        val skip = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) event.actionIndex else -1
        var fx = 0f
        var fy = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            if (i == skip) continue
            fx += event.getX(i)
            fy += event.getY(i)
            count++
        }
        if (count > 0) {
            fx /= count
            fy /= count
        }
        when (event.actionMasked) {
            // Panning follows the centroid's change between events; translations are in parent
            // pixels and are not clamped.
            MotionEvent.ACTION_MOVE -> if (focusValid) {
                child.translationX += fx - lastFocusX
                child.translationY += fy - lastFocusY
            }
        }
        lastFocusX = fx
        lastFocusY = fy
        // After any handled event, the stored centroid is valid for the next move.
        focusValid = true
        return true
    }

    /**
     * 复位缩放和位移
     */
    fun reset() {
        getChildAt(0)?.apply {
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            translationY = 0f
        }
    }
}
