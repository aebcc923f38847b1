/*
 * Shows a single-choice option list in a popup window. init inflates the layout, sizes the
 * RecyclerView width to fit the longest option label, caps its height, and wires an OptionsAdapter
 * whose CheckBox rows report clicks through onItemClickListener with the clicked position and
 * OptionData. The two setters reach the adapter only once init has created it, so the usual order
 * is init, then the setters, then a show call. Every show call also sets the content view's system
 * UI flags, hiding the navigation bar in landscape.
 */
package com.xh.common.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.R
import com.xh.common.bean.OptionData
import com.xh.xhcore.common.util.XHScreenUtil

class OptionsPopupWindow : PopupWindow() {

    /**
     * Null until init runs with a non-empty list; until then the setters and notifyDataSetChanged
     * change nothing on screen.
     */
    private var mAdapter: OptionsAdapter? = null

    private var onItemClickListener: ((Int, OptionData) -> Unit)? = null

    /**
     * Stores the callback and hands it to the adapter only if the adapter already exists at the
     * time of this call.
     */
    fun setOnItemClickListener(value: ((Int, OptionData) -> Unit)?) {
            onItemClickListener = value
            mAdapter?.onItemClickListener = onItemClickListener
        }

    private var checkStatusColors: IntArray? = null

    /**
     * Expected to hold two colors: index 0 for unchecked rows and index 1 for checked rows,
     * matching the state order built in generateCheckBox. Rows already created keep their old text
     * color.
     */
    fun setCheckStatusColors(value: IntArray?) {
            checkStatusColors = value
            mAdapter?.checkStatusColors = checkStatusColors
        }

    /**
     * initialSelectedPosition is the row shown checked, maxDisplayItems caps the visible rows, and
     * minWidth is a lower bound in pixels for the list width.
     */
    fun init(
        ctx: Context,
        dataList: List<OptionData>?,
        initialSelectedPosition: Int? = null,
        maxDisplayItems: Int? = null,
        minWidth: Int? = null
    ) {
        val rootView = LayoutInflater.from(ctx).inflate(R.layout.layout_options_popup_window, null)
        val rvOptions = rootView.findViewById<RecyclerView>(R.id.recycler_options)
        fixWidth(minWidth, rvOptions, dataList)
        val count = dataList?.size ?: 0
        // Limit the list height when there are more items than may be displayed
        if (maxDisplayItems != null && count > maxDisplayItems) {
            // Example: 8 options with maxDisplayItems 5 give a height of five dp_64 row heights
            // plus one dp_10 extra, and the remaining rows scroll.
            val itemHeight = ctx.resources.getDimension(R.dimen.dp_64)
            val addHeight = ctx.resources.getDimension(R.dimen.dp_10)
            with(rvOptions.layoutParams) {
                height = (itemHeight * maxDisplayItems + addHeight).toInt()
                rvOptions.layoutParams = this
            }
        }
        with(rvOptions) {
            layoutManager = LinearLayoutManager(ctx)
            addItemDecoration(RecyclerViewDivder(ctx, 1))
            // A null or empty list leaves the RecyclerView without an adapter, so mAdapter stays
            // null.
            if (dataList.isNullOrEmpty()) return@with
            mAdapter = OptionsAdapter(initialSelectedPosition, dataList)
            rvOptions.adapter = mAdapter
        }

        contentView = rootView
        // WRAP_CONTENT lets the popup take the list size fixed above.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With the transparent background, focusable and outside-touchable settings, a touch
        // outside the list dismisses the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.pop_add
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
    }

    /**
     * Picks the label with the most characters, keeping the first one on ties, and measures it in
     * a CheckBox styled like a real row, with unbounded width and the exact row height. The list
     * then gets that width or minWidth, whichever is larger.
     */
    private fun fixWidth(minWidth: Int?, recycler: RecyclerView, dataList: List<OptionData>?) {
        var longestName = ""
        dataList?.forEach {
            if (it.optionName.length > longestName.length)
                longestName = it.optionName
        }
        val ctx = recycler.context
        val checkBox = generateCheckBoxForMeasure(ctx)
        checkBox.text = longestName
        checkBox.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(ctx.resources.getDimension(R.dimen.dp_64).toInt(), View.MeasureSpec.EXACTLY)
        )
        recycler.apply {
            val width = Math.max(checkBox.measuredWidth, minWidth ?: 0)
            layoutParams.width = width
        }
    }

    private fun generateCheckBoxForMeasure(ctx: Context): CheckBox {
        return CheckBox(ctx).apply {
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.transparent))
            gravity = Gravity.CENTER
            // getDimension returns pixels; dividing by density gives a dp value, which the
            // textSize setter then treats as sp.
            textSize = ctx.resources.getDimension(R.dimen.sp_20) / ctx.resources.displayMetrics.density
            // Without a check mark drawable, the measured width is just padding plus text, the
            // same as in a row.
            setButtonDrawable(0)
            val pading = ctx.resources.getDimension(R.dimen.dp_24).toInt()
            ViewCompat.setPaddingRelative(this, pading, 0, pading, 0)
            val height = ctx.resources.getDimension(R.dimen.dp_64)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        }
    }


    fun notifyDataSetChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
        setSystemUiVisibility()
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        setSystemUiVisibility()
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        setSystemUiVisibility()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setSystemUiVisibility()
    }

    /**
     * Landscape means a screen height below its width. The listener re-applies the flags when the
     * system brings the bars back (value 0) in landscape, and clears them when bars become hidden
     * in portrait.
     */
    private fun setSystemUiVisibility() {
        contentView.setOnSystemUiVisibilityChangeListener {
            val isLandscape = XHScreenUtil.getScreenHeight() < XHScreenUtil.getScreenWidth()
            if (isLandscape && it == 0) {
                contentView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                Log.v("aaaaaaaaaaa1", "hide1")
            } else if (!isLandscape && it != 0) {
                Log.v("aaaaaaaaaaa1", "show1")
                contentView.systemUiVisibility = View.VISIBLE
            }
        }
        if (XHScreenUtil.getScreenHeight() < XHScreenUtil.getScreenWidth()) {
            contentView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            Log.v("aaaaaaaaaaa1", "hide")
        } else {
            Log.v("aaaaaaaaaaa1", "show")
            // View.VISIBLE is 0, so this clears all system UI flags.
            contentView.systemUiVisibility = View.VISIBLE
        }
    }

    /**
     * Single-choice adapter: only the row at selectedPosition is bound as checked, and each row
     * stores its position as a tag so that one click listener serves all rows.
     */
    class OptionsAdapter(
        var selectedPosition: Int?,
        val dataList: List<OptionData>
    ) : RecyclerView.Adapter<OptionsAdapter.ItemDataHolder>(),
        View.OnClickListener {
        var onItemClickListener: ((Int, OptionData) -> Unit)? = null
        var checkStatusColors: IntArray? = null

        class ItemDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(holder: ItemDataHolder, position: Int) {
            /**
             * Every row comes from generateCheckBox, so the cast holds.
             */
            with(holder.itemView as CheckBox) {
                text = dataList[position].optionName
                isChecked = (position == selectedPosition)
                setOnClickListener(this@OptionsAdapter)
                // The tag is rewritten on each bind because recycled views move to new positions.
                setTag(R.id.tag_first, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemDataHolder {
            val checkBox = generateCheckBox(parent.context)
            return ItemDataHolder(checkBox)
        }

        override fun getItemCount() = dataList.size

        override fun onClick(v: View) {
            // The tag holds the position from the latest bind. Rebinding everything unchecks the
            // old row and checks the new one before the callback runs.
            selectedPosition = v.getTag(R.id.tag_first) as Int
            notifyDataSetChanged()
            onItemClickListener?.invoke(
                selectedPosition!!,
                dataList[selectedPosition!!]
            )
        }

        private fun generateCheckBox(ctx: Context): CheckBox {
            return CheckBox(ctx).apply {
                setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.transparent))
                gravity = Gravity.CENTER
                textSize = ctx.resources.getDimension(R.dimen.sp_20) / ctx.resources.displayMetrics.density

                // State sets are matched in order, so the first entry matches not checked and the
                // second matches checked.
                val colors = arrayOfNulls<IntArray>(2)
                for (i in 0 until colors.size) {
                    colors[i] = when (i) {
                        0 -> intArrayOf(-android.R.attr.state_checked)
                        else -> intArrayOf(android.R.attr.state_checked)
                    }
                }
                // checkStatusColors is read only when a row is created.
                if (checkStatusColors == null) {
                    setTextColor(ContextCompat.getColor(ctx, R.color.color_666666))
                } else {
                    setTextColor(ColorStateList(colors, checkStatusColors))
                }
                setButtonDrawable(0)
                val pading = ctx.resources.getDimension(R.dimen.dp_24).toInt()
                ViewCompat.setPaddingRelative(this, pading, 0, pading, 0)
                val height = ctx.resources.getDimension(R.dimen.dp_64)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
            }
        }
    }
}
