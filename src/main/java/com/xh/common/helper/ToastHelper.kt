/*
 * Shows toasts in two ways. Plain text messages go through ToastUtil with the application context.
 * showToastStatus inflates an icon-and-text layout and shows it with DToast, using a context the
 * caller supplies. The short and long text entry points differ only in the duration they pass
 * down. showCollectToast picks its message from a boolean and reuses the status toast with its
 * default icon.
 */
package com.xh.common.helper

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.dovar.dtoast.DToast
import com.xh.common.R
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils

import kotlin.jvm.JvmStatic

object ToastHelper {

  private const val TAG = "ToastHelper"
  private const val DURATION_SHORT = Toast.LENGTH_SHORT // 短时间显示
  private const val DURATION_LONG = Toast.LENGTH_LONG // 长时间显示

  /**
   * 显示toast
   *
   * @param msg
   */
  @JvmStatic
  fun showToast(msg: CharSequence) {
    showToast(msg, DURATION_SHORT)
  }

  /**
   * 显示toast
   *
   * @param msg
   */
  @JvmStatic
  fun showLongToast(msg: CharSequence) {
    showToast(msg, DURATION_LONG)
  }

  /**
   * 显示toast
   *
   * @param message
   * @param duration
   */
  private fun showToast(message: CharSequence, duration: Int) {
    // Without an application context nothing is shown, and the failure is only logged.
    val context = XhBaseApplication.mContext
    if (context != null) {
      ToastUtil.showToast(context, message, duration)
    } else {
      LogUtils.e(TAG, "XhBaseApplication.mContext is null")
    }
  }



  @SuppressLint("InflateParams")
  fun showToastStatus(
    context: Context,
    msg: String,
    iconResId: Int = R.mipmap.ic_success,
    duration: Int = DURATION_SHORT,
    center: Boolean = true
  ) {
    val view = View.inflate(context, R.layout.view_toast_status, null)
    val icon: ImageView = view.findViewById(R.id.iv_icon)
    icon.setImageResource(iconResId)
    val toast = DToast.make(context)
      .setView(view)
      .setText(R.id.tv_name, msg)
    // Non-centered toasts sit at the bottom, horizontally centered, with a y offset of 60.
    if (center) {
      toast.setGravity(Gravity.CENTER)
    } else {
      toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 60)
    }
    // Any duration other than Toast.LENGTH_SHORT gives the long display, not only LENGTH_LONG.
    if (duration == DURATION_SHORT) {
      toast.show()
    } else {
      toast.showLong()
    }
  }

  fun showCollectToast(context: Context, collectSuccess: Boolean) {
    showToastStatus(context, if (collectSuccess) "收藏成功" else "取消收藏成功")
  }
}
