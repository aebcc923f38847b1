/*
 * Shows a person's labels as a single horizontal row in a RecyclerView. The first label is drawn
 * as a level badge: its name is parsed as a number and passed to UserDegreeViewHelper with an
 * ImageView. Every later label is plain text, with a school icon added when its type is -1. Taps
 * on the badge go from its view holder through onItemChildViewClick to the adapter listener, which
 * forwards the view, the action and the data to onChildViewClick. setList replaces the data and
 * redraws the whole row.
 */
package com.xh.fellowstu.view.person

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chu.adapter.BaseListRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.android.base.BaseFrameLayout
import com.xh.common.ext.dp2px
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.networkapi.response.LabelShowBean
import com.xh.fellowstu.R

class PersonFlexLabelView(context: Context, attrs: AttributeSet?) :
    BaseFrameLayout(context, attrs) {

    private lateinit var recyclerView: RecyclerView

    private lateinit var labelAdapter: FlexLabelAdapter

    override fun initView() {
        super.initView()

        // labelAdapter is created here and used in initListener, so initView must run before
        // initListener or the lateinit access throws.
        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        labelAdapter = FlexLabelAdapter(recyclerView.context)
        recyclerView.adapter = labelAdapter
    }

    override fun initListener() {
        super.initListener()

        labelAdapter.setOnItemChildViewClickListener { view, _, action, data -> onChildViewClick(view, action, data) }
    }

    fun setList(list: List<LabelShowBean>) {
        labelAdapter.setList(list)
        // notifyDataSetChanged rebinds every row, including the badge at position 0.
        labelAdapter.notifyDataSetChanged()
    }

    override fun layoutId(): Int {
        return R.layout.view_person_flex_label
    }

    class FlexLabelAdapter(context: Context) : BaseListRecyclerViewAdapter<LabelShowBean>(context) {
        override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<LabelShowBean> {
            return when (viewType) {
                TYPE_LEVEL -> {
                    FlexLabelVipViewHolder(context, parent)
                }
                else -> {
                    FlexLabelViewHolder(context, parent)
                }
            }
        }

        class FlexLabelVipViewHolder(context: Context, parent: ViewGroup) : BaseRecyclerViewHolder<LabelShowBean>(context, parent) {

            override fun initListener() {
                super.initListener()
                itemView.shakeClickNoMsg {
                    // Plain label holders register no click here. The badge forwards its taps with
                    // action 666 to the adapter's child-click listener.
                    onItemChildViewClick(it, 666)
                }
            }

            override fun update(data: LabelShowBean) {
                // A name that is not a number falls back to level 0
                val level = runCatching { data.name.toInt() }.getOrDefault(0)
                // For a name of "3", level 3 is passed along with the ivLevel ImageView for the
                // helper to fill.
                UserDegreeViewHelper.withDegreeUserPersonView(level, itemView.findViewById<ImageView>(R.id.ivLevel))
            }

            override fun layoutId(): Int {
                return R.layout.item_flex_label_vip
            }
        }

        class FlexLabelViewHolder(context: Context, parent: ViewGroup) : BaseRecyclerViewHolder<LabelShowBean>(context, parent) {
            override fun update(data: LabelShowBean) {
                // Clearing first matters because holders are recycled: a row that earlier showed a
                // type -1 label would otherwise keep the school icon.
                itemView.findViewById<TextView>(R.id.tv).setCompoundDrawables(null, null, null, null)
                if (data.type == -1) {
                    val drawable = ContextCompat.getDrawable(itemView.findViewById<TextView>(R.id.tv).context, R.mipmap.ic_xuexiao)
                    drawable?.let {
                        // setCompoundDrawables draws with the drawable's own bounds, so without
                        // setBounds the icon would have zero size and not appear.
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        itemView.findViewById<TextView>(R.id.tv).setCompoundDrawables(it, null, null, null)
                        itemView.findViewById<TextView>(R.id.tv).compoundDrawablePadding = dp2px(4f)
                    }
                }
                itemView.findViewById<TextView>(R.id.tv).text = data.name
            }

            override fun layoutId(): Int {
                return R.layout.item_flex_label
            }
        }

        companion object {
            const val TYPE_NORMAL = 1
            const val TYPE_LEVEL = 0
        }

        override fun getItemViewType(position: Int): Int {
            // Only position 0 is a badge, so setList expects the level label first. With names
            // ["5", "School"], "5" becomes the badge and "School" a text label.
            return if (position == 0) TYPE_LEVEL else TYPE_NORMAL
        }
    }
}
