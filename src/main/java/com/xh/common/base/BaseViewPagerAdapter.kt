package com.xh.common.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

// 通用ViewPagerAdapter
abstract class BaseViewPagerAdapter<T> : PagerAdapter() {
    private var mData: List<T>? = null
    /**
     * Views are cached by position and reused by instantiateItem; destroyItem only detaches them,
     * so each position's view is built once for each data set.
     */
    private val mViews = SparseArray<View>()

    fun setNewData(data: List<T>?) {
        mData = data
        mViews.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mData?.size ?: 0

    /**
     * New data rebuilds the pages already shown.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * instantiateItem returns the view itself, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view: View? = mViews.get(position)
        if (view == null) {
            val item = getItem(position)
            val layoutInflater = LayoutInflater.from(container.context)
            view = newView(item, position, container, layoutInflater)
            mViews.put(position, view)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun getItem(position: Int): T? = mData?.getOrNull(position)

    abstract fun newView(
        item: T?, position: Int,
        container: ViewGroup, layoutInflater: LayoutInflater
    ): View
}
