/*
 * Offers a dropdown for picking one scope from the entries of UserManager's headerMap, wrapping an
 * OptionsPopupWindow that is set up once in init. The entry whose id equals scopeId is
 * preselected, and a tapped entry dismisses the popup and is passed to onItemClickListener.
 */
package com.xh.fellowstu.theme.dialog

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.xh.common.customview.OptionsPopupWindow
import com.xh.common.ext.dp2px
import com.xh.common.manager.UserManager
import com.xh.fellowstu.R

class ScopeSelectPopWindow(context:Context,scopeId:Int = 1) {
  var onItemClickListener: ((ScopeData) -> Unit)? = null

  private val rangePopupWindow by lazy {
    OptionsPopupWindow()
  }

  init {
    val w = context.resources.getDimension(R.dimen.dp_166).toInt()
    val scopeList = mutableListOf<ScopeData>()
    UserManager.getInstance().headerMap.forEach { (id, name) ->
      scopeList.add(ScopeData(id,name))
    }
    // Stays -1 when no entry has scopeId, and that value is what the popup receives.
    // return@forEachIndexed only ends the current iteration, so the scan keeps going and a later
    // match would replace an earlier one.
    var index = -1
    scopeList.forEachIndexed { i, scopeData ->
      if (scopeId == scopeData.id) {
        index = i
        return@forEachIndexed
      }

    }
    rangePopupWindow.init(context,scopeList,index,5,w)
    rangePopupWindow.setCheckStatusColors(intArrayOf(
      ContextCompat.getColor(context, R.color.color_333333),
      ContextCompat.getColor(context, R.color.common_ui_primary)
    ))
    rangePopupWindow.notifyDataSetChanged()
    rangePopupWindow.setOnItemClickListener { view, option ->
      rangePopupWindow.dismiss()
      onItemClickListener?.invoke(option as ScopeData)
    }

  }

  fun show(v: View) {
    val x = v.context.resources.getDimension(R.dimen.dp_16).toInt()
    val y = v.context.resources.getDimension(R.dimen.dp_125)
    // Opens below v, shifted right by dp_16 and pulled up by 8 dp converted to pixels, so the
    // popup slightly overlaps its anchor.
    rangePopupWindow.showAsDropDown(v, x, (-8f).dp2px())
  }

  fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
    rangePopupWindow.setOnDismissListener {
      onDismissListener.onDismiss();
    }
  }

}
