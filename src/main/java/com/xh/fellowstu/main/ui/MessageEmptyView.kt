/*
 * Empty-state view that reuses the view_mine_empty layout, showing a fixed no-messages text with
 * the publish button hidden.
 */
package com.xh.fellowstu.main.ui

import android.content.Context
import android.util.AttributeSet

import com.xh.android.base.BaseFrameLayout
import com.xh.common.ext.hide
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.view_mine_empty.view.*

/**
 * <p>
 *     功能描述:空缺省图
 * </p>
 */
class MessageEmptyView : BaseFrameLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun layoutId(): Int = R.layout.view_mine_empty

    override fun initView() {
        super.initView()

        // Synthetic accessors inside this block look up the layout's children from rootView.
        with(rootView) {
            ft_empty_context.text = "暂时没有消息哦！~"
            btn_publish_poster.hide()
        }
    }
}
