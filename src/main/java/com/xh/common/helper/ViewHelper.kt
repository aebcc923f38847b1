/*
 * Attaches click handling built on ViewShakeOnClickListener, and double-tap handling built on
 * GestureDetector, to views. The click helpers skip null views and forward each click to the
 * caller's lambda. The NoMsg variants differ only in passing showShakeMsg = false.
 */
package com.xh.common.helper

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.xh.common.view.ViewShakeOnClickListener
import kotlin.jvm.JvmStatic

object ViewHelper {

    @JvmStatic
    fun shakeClick(view: View?, clicker: (view: View) -> Unit) {
        view?.setOnClickListener(object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) = clicker(view)

        })
    }

    fun shakeClickNoMsg(view: View?, clicker: (view: View) -> Unit) {
        view?.setOnClickListener(object : ViewShakeOnClickListener(showShakeMsg = false) {
            override fun onViewClick(view: View, viewId: Int) = clicker(view)

        })
    }

    /**
     * One listener instance is shared by all the views, so whatever state it keeps spans them all.
     * viewId lets the lambda tell the views apart.
     */
    fun snakeClicks(clicker: (view: View, viewId: Int) -> Unit, vararg viewList: View?) {
        object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) = clicker(view, viewId)

        }.let { clickListener ->
            viewList.forEach { it?.setOnClickListener(clickListener) }
        }
    }

    fun snakeClicksNoMsg(clicker: (view: View, viewId: Int) -> Unit, vararg viewList: View?) {
        object : ViewShakeOnClickListener(showShakeMsg = false) {
            override fun onViewClick(view: View, viewId: Int) = clicker(view, viewId)

        }.let { clickListener ->
            viewList.forEach { it?.setOnClickListener(clickListener) }
        }
    }

    /**
     * This replaces any existing touch listener on the view, and long press is disabled on the
     * detector so it is not reported while tapping.
     */
    fun onDoubleTap(view: View, clicker: (view: View) -> Unit) {
        GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true marks the double tap as handled after the lambda has run.
            override fun onDoubleTap(e: MotionEvent) = true.also { clicker(view) }
        }).apply { setIsLongpressEnabled(false) }.let { gestureDetector ->
            view.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
            }
        }
    }

}
