/*
 * A follow toggle built as a FrameLayout that inflates view_follow_view into itself and takes a
 * selector background. It keeps two child views, and setSelected passes !selected to one and
 * selected to the other through show. The selector can then react to the same selected state.
 */
package com.xh.fellowstu.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.xh.common.ext.show
import com.xh.fellowstu.R

class FollowView : FrameLayout {
    private val normalView: View
    private val selectView: View

    /**
     * The shorter constructors delegate to the three-argument one, so inflation and view lookup
     * run whichever constructor is used.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_follow_view, this)
        setBackgroundResource(R.drawable.selector_follow_button)
        // These non-null fields are looked up right after inflation, so the layout must contain
        // v_normal and v_select.
        normalView = findViewById(R.id.v_normal)
        selectView = findViewById(R.id.v_select)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        normalView.show(!selected)
        selectView.show(selected)
    }
}
