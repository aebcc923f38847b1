/*
 * A text button that shows its follow state. Its label and icon change only inside setSelected:
 * when selected it shows the followed label with no icon, and otherwise it shows the follow label
 * with the add icon on the left.
 */
package com.xh.fellowstu.mine.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.xh.fellowstu.R

class FollowButton : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        text = if (selected) "已关注" else "关注"
        // Passing 0 for every drawable removes all compound icons.
        if (selected) setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        else setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add, 0, 0, 0)
    }
}
