/*
 * Shows a content-guidelines dialog whose body is an image loaded from imagePath, with the title
 * and confirm text set in init. create sets imagePath, and this has to happen before initView runs
 * because initView reads it only once. With no path, the dialog shows with no height cap and no
 * image.
 */
package com.xh.fellowstu.theme.dialog

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.xh.common.dialog.BaseCustomAlertDialog
import com.xh.common.ext.dp2px
import com.xh.common.ext.gone
import com.xh.fellowstu.R

class ThemeDescDialog : BaseCustomAlertDialog() {
  var imagePath: String? = null

  init {
    titleText = "内容规范"
    cancelText = ""
    confirmText = "我知道了"
  }

  override fun initView() {
    super.initView()

    titleLineView?.gone()

    val path = imagePath
    if (path == null) {
      return
    }

    setContentMaxHeight(418.dp2px())

    rootView?.apply {
      findViewById<ImageView>(R.id.iv_img)?.run {
        // runCatching discards any exception thrown while building or starting the Glide request,
        // leaving the ImageView as it was.
        kotlin.runCatching {
          Glide.with(context)
            .load(path)
            .asBitmap()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .placeholder(R.mipmap.img_loading_nor)
            .error(R.mipmap.img_loading_f)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .override(592f.dp2px(), Target.SIZE_ORIGINAL)
            .into(this);
        }
      }
    }
  }

  companion object {


    @JvmStatic
    fun create(imagePath: String): ThemeDescDialog {
      val dialog = ThemeDescDialog();
      dialog.imagePath = imagePath
      return dialog
    }

  }

  override fun getContentViewId(): Int {
    return R.layout.dialog_theme_desc
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
