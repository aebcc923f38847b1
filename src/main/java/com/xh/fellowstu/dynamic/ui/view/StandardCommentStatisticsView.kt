/*
 * Shows a horizontal row of overlapping user avatars followed by a summary text. The init block
 * inflates the layout and finds the avatar list and the text. It gives the list a horizontal
 * layout manager, a decoration that shifts every avatar after the first leftward, and a lazily
 * built adapter. setData fills the avatars from the list DTO and the text from its count and the
 * comment's standardName. A count of zero or a missing count clears both parts and hides the whole
 * view instead.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.bean.User
import com.xh.common.ext.dp2px
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.networkapi.bean.StandardListDto
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R

/**
 * 标签评论统计
 * 用户头像列表 和 文字
 */
class StandardCommentStatisticsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Converted once from -10dp; as a negative left inset it makes each avatar overlap the
     * previous one.
     */
    private val userOffsets = (-10f).dp2px()


    private val userAdapter: BaseQuickAdapter<User, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<User, BaseViewHolder>(
            R.layout.item_standard_comment_statistics_view
        ) {
            override fun convert(holder: BaseViewHolder, item: User) {

                // Casts the item root directly, so the item layout's root view must be an
                // ImageView.
                val view = holder.itemView as ImageView
                PicUtils.setImageAvatar(view, item)
            }
        }
    }

    /**
     * 用户 rcv
     */
    private val userRcv: RecyclerView
    private val tipTv: TextView


    init {

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        View.inflate(context, R.layout.view_standard_comment_statistics, this)

        userRcv = findViewById(R.id.rcv_standardComment)
        tipTv = findViewById(R.id.tv_standardComment_tip)


        userRcv.run {

            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The first avatar gets no inset, so the row starts flush. With three avatars,
                    // the second and third each slide 10dp under their predecessor.
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = userOffsets
                    }
                }
            })
            adapter = userAdapter
        }
    }

    fun setData(standardList: StandardListDto?, standardCommentDto: StandardCommentDto?) {


        // A null list or a null count both become 0 and take the reset path.
        val count: Int = standardList?.count ?: 0

        if (count == 0) {

            reset()
        } else {

            show()
            // The avatars come from userList while the text uses count, so the text can name more
            // people than there are avatars.
            userAdapter.setNewData(standardList?.userList)
            // For example, count 5 with standardName "X" gives "等5人表示X"; a missing name leaves
            // that part empty.
            tipTv.text = "等${count}人表示${standardCommentDto?.standardName ?: ""}"
        }
    }

    private fun reset() {

        // Clears the adapter as well as hiding the view, so stale avatars are not shown if a later
        // setData makes the view visible again.
        userAdapter.setNewData(null)
        tipTv.text = ""
        gone()
    }
}
