package com.xh.common.customview

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * 列表分割线，orientation 为 [DividerItemDecoration.HORIZONTAL] 或 [DividerItemDecoration.VERTICAL]
 */
class RecyclerViewDivder(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
