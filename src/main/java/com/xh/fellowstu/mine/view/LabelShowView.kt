/*
 * Shows a list of label beans as a single horizontally scrolling row, backed by a LabelShowAdapter
 * that the view creates and owns.
 */
package com.xh.fellowstu.mine.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.networkapi.response.LabelShowBean
import com.xh.fellowstu.mine.adapter.LabelShowAdapter

/**
 * 个性标签展示：一行标签
 */
class LabelShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val labelAdapter = LabelShowAdapter()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = labelAdapter
    }

    fun bindData(list: List<LabelShowBean>?) {
        // Each call replaces the whole list in the adapter rather than appending to it.
        labelAdapter.setNewData(list)
    }
}
