/*
 * A vertical card that shows one home-page theme: its name, its dynamics in a two-column grid and
 * a "more" row. setData stores the theme, writes the name and hands the theme's dynamic list to
 * the adapter. Clicks are passed on to onChildClickListener: a dynamic click comes with the
 * adapter's current whole list, and a "more" click comes with a StudyThemeBean built from the
 * stored theme's id and name.
 */
package com.xh.fellowstu.theme.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.bean.HomePageThemeData
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.fellowstu.R
import com.xh.fellowstu.theme.adapter.DynamicAdapter

class LatestThemeDynamicView : LinearLayout {
    var onChildClickListener: OnChildClickListener? = null

    private var data: HomePageThemeData? = null

    private val layout_more: LinearLayout
    private val recycler_theme_dynamics: RecyclerView
    private val tv_theme_name: TextView

    private val dynamicAdapter: DynamicAdapter

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        inflate(context, R.layout.layout_latest_theme_dynamic, this)
        layout_more = findViewById(R.id.layout_more)
        recycler_theme_dynamics = findViewById(R.id.recycler_theme_dynamics)
        tv_theme_name = findViewById(R.id.tv_theme_name)

        dynamicAdapter = DynamicAdapter()
        dynamicAdapter.onDynamicClickListener = {
            //回调，点击动态
            onChildClickListener?.onDynamicClick(it, dynamicAdapter.dynamicList)
        }
        layout_more.shakeClickNoMsg {
            // Until setData has been called there is no theme, so a "more" click does nothing.
            if (data == null) {
                return@shakeClickNoMsg
            }
            //回调点击更多
            val bean = StudyThemeBean()
            bean.themeId = data!!.themeId
            bean.themeName = data!!.themeName
            onChildClickListener?.onMoreClick(bean)
        }
        // Two items per row, and vertical scrolling is turned off so the grid never scrolls by
        // itself.
        recycler_theme_dynamics.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_theme_dynamics.adapter = dynamicAdapter
    }

    fun setData(homePageThemeData: HomePageThemeData) {
        data = homePageThemeData
        tv_theme_name.text = homePageThemeData.themeName
        dynamicAdapter.dynamicList = data?.studentReleaseDtoList
        // Each call redraws the whole grid, because the adapter gets a new list rather than
        // item-level changes.
        dynamicAdapter.notifyDataSetChanged()
    }

    interface OnChildClickListener {
        fun onDynamicClick(dynamicBean: DynamicBean, dynamicList: List<DynamicBean>?)
        fun onMoreClick(theme: StudyThemeBean)
    }
}
