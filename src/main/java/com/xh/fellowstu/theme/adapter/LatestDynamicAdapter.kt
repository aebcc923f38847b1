/*
 * Binds each HomePageThemeData item to the LatestThemeDynamicView with id ltdv, which is inflated
 * from item_latest_theme_dynamic.
 */
package com.xh.fellowstu.theme.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.bean.HomePageThemeData
import com.xh.fellowstu.R
import com.xh.fellowstu.theme.view.LatestThemeDynamicView

class LatestDynamicAdapter : BaseQuickAdapter<HomePageThemeData, BaseViewHolder>(R.layout.item_latest_theme_dynamic) {
    var onChildClickListener: LatestThemeDynamicView.OnChildClickListener? = null
    override fun convert(holder: BaseViewHolder, item: HomePageThemeData) {
        val latestThemeDynamicView = holder.getView<LatestThemeDynamicView>(R.id.ltdv)
        // This is reassigned on every bind, so a new listener reaches existing rows only when they
        // are rebound.
        latestThemeDynamicView.onChildClickListener = onChildClickListener
        latestThemeDynamicView.setData(item)
    }
}
