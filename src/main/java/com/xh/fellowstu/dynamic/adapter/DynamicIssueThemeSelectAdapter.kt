/*
 * Shows study themes as a single-choice list in which the chosen row carries a filled icon.
 * setSelectData loads the list and moves the chosen theme to the front. Tapping a row calls
 * changeSelect, which redraws every row so the icon follows currentSelect. Two themes count as the
 * same when their themeId values are equal.
 */
package com.xh.fellowstu.dynamic.adapter

import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.fellowstu.R

class DynamicIssueThemeSelectAdapter : BaseQuickAdapter<StudyThemeBean, BaseViewHolder>(R.layout.item_rcv_dynamic_issue_theme_select) {

    // 当前选中
    private var currentSelect: StudyThemeBean? = null

    // 设置新的选中值
    fun setSelectData(data: List<StudyThemeBean>? = null, select: StudyThemeBean? = null) {
        if (select != null) {
            // sortedWith is stable, so matching themes move to the front and all others keep their
            // order. currentSelect is set only if a match is found, and a null data list leaves it
            // unchanged.
            val dataList = data?.sortedWith(
                compareBy {
                    if (isSame(it, select)) {
                        currentSelect = select
                        0
                    } else {
                        1
                    }
                }
            )
            setNewData(dataList)
        } else {
            // With no select given, currentSelect keeps its previous value.
            setNewData(data)
        }
    }

    // 获取当前选中
    fun getSelect(): StudyThemeBean? {
        return currentSelect
    }

    // 改变选中值
    fun changeSelect(select: StudyThemeBean? = null) {
        if (isSame(select, currentSelect)) return  // 选中值没变化
        currentSelect = select
        notifyDataSetChanged()
    }

    private fun isSelect(item: StudyThemeBean?) : Boolean {
        return isSame(currentSelect, item)
    }
    private fun isSame(o1: StudyThemeBean?, o2: StudyThemeBean?) : Boolean {
        // A null on either side never matches, not even null against null.
        return o1 != null && o2 != null && o1.themeId == o2.themeId
    }

    override fun convert(helper: BaseViewHolder, item: StudyThemeBean?) {
        if (item == null) return
        helper.setText(R.id.tv_name, item.themeName ?: "") // 设置名称
        helper.setImageResource(R.id.iv_select, getSelectRes(item)) // 设置选中图片
        // 点击事件通知
        helper.itemView?.setOnClickListener {
            // Tapping the current row again does nothing, since changeSelect returns early; there
            // is no deselect.
            changeSelect(item)
        }
    }

    @DrawableRes
    private fun getSelectRes(item: StudyThemeBean?): Int {
        return if (isSelect(item))
            R.mipmap.ic_danxuan_one
        else
            R.mipmap.ic_danxuan_one_close
    }
}
