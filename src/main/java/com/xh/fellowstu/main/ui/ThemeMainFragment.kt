/*
 * Hosts two child pages in a pager and keeps a pair of tab labels, a range-filter view and a back
 * button in step with it. Tapping a tab moves the pager, and every page change restyles both tabs
 * and calls show on the filter view with whether the first page is current. A double-click is
 * passed on to the current page only if that page itself implements OnDoubleClickListener. An
 * EventMsg with a matching action string also sends the pager back to the first page.
 */
package com.xh.fellowstu.main.ui

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.xh.android.base.BaseFragment
import com.xh.android.base.BaseView
import com.xh.android.base.DefaultPresenter
import com.xh.android.view.FontTextView
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.base.OnDoubleClickListener
import com.xh.common.bean.EventMsg
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.R
import com.xh.fellowstu.main.contract.ThemeMainControl
import com.xh.fellowstu.theme.view.StudyThemeFragment
import com.xuehai.provider.core.font.FontType

import kotlinx.android.synthetic.main.fragment_main_theme.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThemeMainFragment : BaseFragment<BaseView, DefaultPresenter<BaseView>>(), BaseView, OnDoubleClickListener, ThemeMainControl {

    /**
     * Created on first use and kept for the fragment's life, so the adapter and onDoubleClick see
     * the same page instances; index 0 is the first tab's page and index 1 the second's.
     */
    private val fragmentList: List<Fragment> by lazy {
        arrayListOf<Fragment>(StudyThemeFragment(), DynamicFocusFragment())
    }

    override fun isRegisterEventBus() = true

    override fun layoutId() = R.layout.fragment_main_theme

    override fun initPresenter(): DefaultPresenter<BaseView> {
        return DefaultPresenter()
    }

    override fun initView() {
        rootView.findViewById<View>(R.id.main_theme_statusBar)?.let {
            ImmersionBar.setStatusBarView(this, it)
        }

        // The back button is visible only when MmkvUtils.getXueZhiLu() returns true; otherwise it
        // takes no space.
        if(MmkvUtils.getXueZhiLu()) {
            back.visibility = View.VISIBLE
        }else{
            back.visibility = View.GONE
        }

        super.initView()
        initVP()
    }


    override fun initListener() {
        super.initListener()

        tab_theme?.shakeClickNoMsg {
            vpPager?.currentItem = 0
        }

        tab_focus?.shakeClickNoMsg {
            vpPager?.currentItem = 1
        }

        // Finishes the host activity first, then asks AppActivityLifecycleManager to finish its
        // activities too.
        back?.shakeClickNoMsg {
            activity?.finish()
            AppActivityLifecycleManager.getInstance().finishActivitys()
        }

    }

    private fun initVP() {
        vpPager?.let {
            // The limit equals the page count, so with two pages neither is destroyed when the
            // user switches.
            it.offscreenPageLimit = fragmentList.size
            it.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragmentList[position]
                }

                override fun getCount(): Int {
                    return fragmentList.size
                }
            }

            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Tab styling changes only here, so tab clicks take effect through the pager's
                    // page change rather than directly.
                    updateTabView(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })

            it.currentItem = 0
        }
    }

    private fun updateTabView(position: Int) {
        tab_theme?.let {
            updateTabView(it, position == 0)
        }
        tab_focus?.let {
            updateTabView(it, position == 1)
        }
        // The filter view is told to show only on page 0, e.g. position 1 passes false.
        getRangeFilterView()?.show(position == 0)
    }

    private fun updateTabView(textView: FontTextView, isSelect: Boolean) {
        // The selected tab gets the bold serif font and the selected state; the other gets the
        // regular font.
        textView.fontType = if (isSelect) FontType.SERIF_BOLD else FontType.SERIF_REGULAR
        textView.isSelected = isSelect
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(msg: EventMsg) {
        if (msg.action == "ACTION_SOCKPUPPET_LOG_ON") {
            vpPager.currentItem = 0
        }
    }

    override fun onDoubleClick(view: View) {
        // getOrNull yields nothing for an index outside the list, and a page without the listener
        // ignores the click.
        fragmentList.getOrNull(vpPager.currentItem)
            ?.let {
                (it as? OnDoubleClickListener)?.onDoubleClick(view)
            }
    }

    /**
     * Kotlin synthetic lookups return null when the fragment has no view, hence the nullable
     * return.
     */
    override fun getRangeFilterView(): View? {
       return cl_range_filter
    }


}
