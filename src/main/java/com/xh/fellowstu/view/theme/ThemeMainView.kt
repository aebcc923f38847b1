/*
 * Header for a theme feed: a horizontal RecyclerView over ThemeAdapter fills this frame, and item
 * taps are forwarded to a CallBack.
 */
package com.xh.fellowstu.view.theme

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.fellowstu.theme.adapter.ThemeAdapter

/**
 * Header of the theme feed: one row of theme icons, a tap opens that theme.
 */
class ThemeMainView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context!!, attrs, defStyleAttr) {

    private val themeAdapter = ThemeAdapter()

    private var callBack: CallBack? = null

    init {
        val recyclerView = RecyclerView(this.context)
        recyclerView.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = themeAdapter
        // The lambda reads callBack at tap time, so setCallBack may come after init; taps made
        // before it is set are dropped.
        themeAdapter.onItemClickListener = { callBack?.onItem(it) }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setData(list: List<StudyThemeBean>) {
        // Replaces the adapter's whole list and redraws every row.
        themeAdapter.dataList = list
        themeAdapter.notifyDataSetChanged()
    }

    interface CallBack {
        fun onItem(themeBean: StudyThemeBean)
    }
}
