/*
 * Receiver-free wrappers that pass their arguments unchanged to the matching extension or
 * ViewHelper call.
 */
package com.xh.common.ext

import android.view.View
import com.xh.common.helper.ViewHelper

fun toast(msg: CharSequence?) = msg.toast()

fun longToast(msg: CharSequence?) = msg.longToast()

fun dp2px(dp: Number): Int = dp.dp2px()

fun shakeClickNoMsg(view: View?, clicker: (view: View) -> Unit) = ViewHelper.shakeClickNoMsg(view, clicker)

/**
 * Null entries in the list are passed through to ViewHelper.
 */
fun shakeClicks(viewList: List<View?>, clicker: (view: View, viewId: Int) -> Unit) =
  ViewHelper.snakeClicks(clicker, *viewList.toTypedArray())
