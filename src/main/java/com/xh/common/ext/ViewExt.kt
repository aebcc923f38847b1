/*
 * Null-safe visibility shortcuts and click helpers for View. The visibility calls do nothing on a
 * null receiver, and the click helpers forward to ViewHelper.
 */
package com.xh.common.ext

import android.view.View
import com.xh.common.helper.ViewHelper

/**
 * show(false) 等同于 gone()
 */
fun View?.show(show: Boolean = true) {
  this?.visibility = if (show) View.VISIBLE else View.GONE
}

fun View?.gone() {
  this?.visibility = View.GONE
}

fun View?.hide() {
  this?.visibility = View.INVISIBLE
}

/**
 * false hides with INVISIBLE, keeping the view's space, unlike show(false), which uses GONE.
 */
fun View?.showOrHide(show: Boolean) {
  if (show) show() else hide()
}

fun View?.shakeClick(clicker: (view: View) -> Unit) = ViewHelper.shakeClick(this, clicker)

fun View?.shakeClickNoMsg(clicker: (view: View) -> Unit) = ViewHelper.shakeClickNoMsg(this, clicker)

/**
 * 多个view共用一个防抖监听
 */
fun List<View?>.shakeClicksNoMsg(clicker: (view: View, viewId: Int) -> Unit) =
  ViewHelper.snakeClicksNoMsg(clicker, *toTypedArray())

fun View.setOnDoubleClickListener(clicker: (view: View) -> Unit) = ViewHelper.onDoubleTap(this, clicker)
