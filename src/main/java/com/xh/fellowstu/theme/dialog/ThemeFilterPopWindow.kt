/*
 * Offers a dropdown for picking a study theme from all rows of the StudyThemeBean table, wrapping
 * an OptionsPopupWindow that is set up once in init. The row whose themeId equals the given one is
 * preselected, and a tapped row dismisses the popup and is passed to onItemClickListener. Unlike
 * the anchored scope dropdown, this one is placed at a fixed spot in the window.
 */
package com.xh.fellowstu.theme.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.xh.common.customview.OptionsPopupWindow
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.fellowstu.R
import com.xh.fellowstu.utils.SizeUtils

class ThemeFilterPopWindow(context: Context,private var themeId: String?) {
  var onItemClickListener: ((StudyThemeBean) -> Unit)? = null

  private val themePopupWindow by lazy {
    OptionsPopupWindow()
  }

  init {
    val w = context.resources.getDimension(R.dimen.dp_166).toInt()
    val dataList = DBUtil.getStudyThemeBeanTable().loadAll()

    // the first matching theme is selected
    var index = -1
    dataList.forEachIndexed { i, t ->
      if (index == -1 && themeId == t.themeId) {
        index = i
        return@forEachIndexed
      }
    }
    themePopupWindow.init(context,dataList,index,5,w)
    themePopupWindow.setCheckStatusColors(intArrayOf(
      ContextCompat.getColor(context, R.color.color_333333),
      ContextCompat.getColor(context, R.color.common_ui_primary)
    ))
    themePopupWindow.notifyDataSetChanged()
    themePopupWindow.setOnItemClickListener { view, option ->
      themePopupWindow.dismiss()
      onItemClickListener?.invoke(option as StudyThemeBean)
    }

  }

  fun show(v: View) {
    val dimension = v.context.resources.getDimension(R.dimen.dp_166).toInt()
    val screenWidth = SizeUtils.getScreenWidth(v.context)
    // Centres the popup horizontally. For example, a 1080 px screen and a 498 px popup give x =
    // 291, and y sits dp_80 below the window's top.
    val x = (screenWidth - dimension)/2
    val y = v.context.resources.getDimension(R.dimen.dp_80).toInt()
    themePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,x,y)
  }

  fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
    themePopupWindow.setOnDismissListener {
      onDismissListener.onDismiss();
    }
  }

}
