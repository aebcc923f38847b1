/*
 * Shows one tab per study theme, each page a ThemeDetailFragment, and a floating post button that
 * opens the publish screen for the theme in focus. The presenter is built from the intent extras
 * and supplies the themes through initTab, which fills three lists kept in step by tab index:
 * fragments, titles and refresh flags. Tab selection recolours the custom tab views, tells the
 * presenter the new position and refreshes a page only if its flag is set. EventBus messages and
 * onResume trigger refreshes of the current page, and a shared Runnable restores the post button
 * once scrolling stops.
 */
package com.xh.fellowstu.theme.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseActivity
import com.xh.android.base.BasePresenter
import com.xh.common.bean.EventMsg
import com.xh.common.customview.PressEffectImageView
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.ext.gone
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.toast
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.app.AppApplication
import com.xh.fellowstu.dynamic.ui.params.DynamicIssueDefParams
import com.xh.fellowstu.event.PrivateReleaseStatusEvent
import com.xh.fellowstu.exam.view.NoScrollViewpager
import com.xh.fellowstu.theme.presenter.ThemeDetailPresenter
import com.xh.fellowstu.theme.view.IThemeDetailView
import com.xh.fellowstu.theme.view.ThemeDetailFragment
import com.xh.xhcore.common.base.XhBasePresenter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描  述：主题详情
 */
class ThemeDetailActivity : BaseActivity<IThemeDetailView, BasePresenter<IThemeDetailView>>(), IThemeDetailView {

    /**
     * Restores the post button to its resting place at full opacity; the scroll listeners post it
     * after scrolling stops and cancel it when dragging starts, and onDestroy removes it.
     */
    private val run: Runnable
    /**
     * Set by onPrivateReleaseStatusEvent and consumed once by onResume, which clears it before
     * refreshing the current page.
     */
    private var needRefresh: Boolean = false

    /**
     * Every AppMethodBeat.i call in this class is paired with an AppMethodBeat.o call carrying the
     * same number on each return path.
     */
    init {
        AppMethodBeat.i(3472)
        run = Runnable {
            AppMethodBeat.i(3511)
            // The lookup may return null by the time this posted Runnable runs, so the animation
            // is skipped in that case.
            if (findViewById<PressEffectImageView>(R.id.iv_post) != null) {
                ViewCompat.animate(findViewById<PressEffectImageView>(R.id.iv_post))
                    .translationX(0f)
                    .alpha(1.0f)
                    .setDuration(500)
                    .start()
            }
            AppMethodBeat.o(3511)
        }
        AppMethodBeat.o(3472)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_theme_detail
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Both presenter factories delegate to initPresenter_3, so each call creates a new
     * ThemeDetailPresenter from the current intent extras.
     */
    override fun initPresenter_2(): BasePresenter<IThemeDetailView> {
        AppMethodBeat.i(3512)
        val initPresenter = initPresenter_3()
        AppMethodBeat.o(3512)
        return initPresenter
    }

    override fun initPresenter(): XhBasePresenter<IThemeDetailView> {
        AppMethodBeat.i(3513)
        val initPresenter = initPresenter_3()
        AppMethodBeat.o(3513)
        return initPresenter
    }

    fun initPresenter_3(): ThemeDetailPresenter {
        AppMethodBeat.i(3475)
        val thDetailPresenter = ThemeDetailPresenter(intent?.extras)
        AppMethodBeat.o(3475)
        return thDetailPresenter
    }

    override fun initView() {
        AppMethodBeat.i(3479)
        super.initView()

        // The post button is visible only to users with publishing authority.
        if (!UserAuthorityManager.get().hasAuthPublishing()) {
            findViewById<PressEffectImageView>(R.id.iv_post)?.gone()
        } else {
            findViewById<PressEffectImageView>(R.id.iv_post)?.show()
        }
        (presenter as ThemeDetailPresenter).init()
        AppMethodBeat.o(3479)
    }

    override fun initListener() {
        AppMethodBeat.i(3484)
        super.initListener()
        findViewById<PressEffectImageView>(R.id.iv_post).shakeClickNoMsg {
            AppMethodBeat.i(3429)
            (presenter as ThemeDetailPresenter?)?.theme?.let { studyThemeBean ->
                //跳转发布动态页面
                AppRouter.nextDynamicIssue(
                    this,
                    defParams = DynamicIssueDefParams(
                        themeBean = studyThemeBean
                    )
                )
            }

            AppMethodBeat.o(3429)
        }

        DynamicSyncUpdateHelper.register(this) {
            AppMethodBeat.i(3420)
            AppMethodBeat.o(3420)
        }

        AppMethodBeat.o(3484)
    }

    private fun getCurrentFragment(): ThemeDetailFragment? {
        AppMethodBeat.i(3486)
        // Falls back to page 0 when the pager view cannot be found.
        val currentFragment = getCurrentFragment(
            position = findViewById<NoScrollViewpager>(
                R.id.vpPager
            )?.currentItem ?: 0
        )
        AppMethodBeat.o(3486)
        return currentFragment
    }

    private fun getCurrentFragment(position: Int): ThemeDetailFragment? {
        AppMethodBeat.i(3488)
        // Only an index past the end of the list yields null.
        if (position < mFragmentsList.size) {
            val threadDetailFragment = mFragmentsList[position]
            AppMethodBeat.o(3488)
            return threadDetailFragment
        }
        AppMethodBeat.o(3488)
        return null
    }

    /**
     * 切换Tab
     */
    private fun switchTab(position: Int) {
        AppMethodBeat.i(3490)
        (presenter as ThemeDetailPresenter?)?.switchTheme(position)
        // The flag is cleared before the refresh, so a flagged tab is refreshed once per flagging
        // and later visits do not reload it.
        if (isTabNeedRefresh(position)) {
            updateTabNotNeedRefresh(position)
            getCurrentFragment(position)?.refreshBegin()
        }
        AppMethodBeat.o(3490)
    }

    override fun refreshBegin() {
        AppMethodBeat.i(3492)
        getCurrentFragment()?.refreshBegin()
        AppMethodBeat.o(3492)
    }

    private fun updateTabNotNeedRefresh(position: Int) {
        AppMethodBeat.i(3494)
        if (position < mTabNeedRefresh.size) {
            mTabNeedRefresh[position] = false
        }
        AppMethodBeat.o(3494)
    }

    private fun isTabNeedRefresh(position: Int): Boolean {
        AppMethodBeat.i(3495)
        if (position < mTabNeedRefresh.size) {
            // A position stored with a null value counts as not needing a refresh.
            val needRefresh = mTabNeedRefresh[position] ?: false
            AppMethodBeat.o(3495)
            return needRefresh
        }
        AppMethodBeat.o(3495)
        return false
    }

    /**
     * Every tab except ignorePosition gets needRefresh, and the ignored tab is always cleared,
     * because onResume refreshes the current page itself. With three tabs, current tab 1 and
     * needRefresh true, the map becomes {0: true, 1: false, 2: true}.
     */
    private fun setTabNeedRefresh(needRefresh: Boolean, ignorePosition: Int) {
        AppMethodBeat.i(3496)
        mTabNeedRefresh.entries.forEach {
            if (it.key == ignorePosition) {
                it.setValue(false)
            } else {
                it.setValue(needRefresh)
            }
        }
        AppMethodBeat.o(3496)
    }

    /**
     * These three collections are indexed by tab position and filled together in initTab.
     */
    private val mFragmentsList = mutableListOf<ThemeDetailFragment>()
    private val mTabTitleList = mutableListOf<String>()

    private val mTabNeedRefresh = mutableMapOf<Int, Boolean>()

    /**
     * 初始化Tab
     */
    override fun initTab(themes: List<StudyThemeBean>?) {
        AppMethodBeat.i(3497)
        // With no themes the user sees a toast and no tabs or pages are built.
        if (themes.isNullOrEmpty()) {
            "未取到主题".toast()
            AppMethodBeat.o(3497)
            return
        }
        var defaultSelectPosition = 0
        // The default tab is the index of the last theme whose themeId matches the presenter's
        // themeId; with no match it stays 0.
        themes.forEachIndexed { index, studyThemeBean ->
            if (studyThemeBean.themeId == (presenter as ThemeDetailPresenter).themeId) {
                defaultSelectPosition = index
            }
            val threadDetailFragment = ThemeDetailFragment.newInstance(
                theme = studyThemeBean,
                listener = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        AppMethodBeat.i(3455)
                        super.onScrollStateChanged(recyclerView, newState)
                        when (newState) {
                            // When a drag starts, any pending restore is cancelled and the post
                            // button slides right by dp_52 and fades to 0.4 alpha.
                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                try {
                                    AppApplication.mMainHandler.removeCallbacks(run)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                ViewCompat.animate(findViewById<PressEffectImageView>(R.id.iv_post))
                                    .translationX(resources.getDimension(R.dimen.dp_52))
                                    .alpha(0.4f)
                                    .setDuration(500)
                                    .start()
                            }
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                // The button comes back 2000 ms after the list settles, unless
                                // another drag cancels the Runnable first.
                                AppApplication.mMainHandler.postDelayed(run, 2000)
                            }
                        }
                        AppMethodBeat.o(3455)
                    }
                })
            mFragmentsList.add(
                threadDetailFragment
            )
            mTabTitleList.add(studyThemeBean.themeName)
            // Every tab starts unflagged, so the map holds keys 0 until themes.size.
            mTabNeedRefresh[index] = false
        }

        // Selecting a tab recolours the tab labels, switches the presenter's theme and may refresh
        // the page; onTabReselected and onTabUnselected are left empty.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                AppMethodBeat.i(3482)
                val position = tab?.position ?: 0
                setTabSelected(position)
                switchTab(position)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                AppMethodBeat.o(3482)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        findViewById<NoScrollViewpager>(R.id.vpPager)?.apply {
            // Setting the limit to the page count keeps every fragment alive, so pages are never
            // rebuilt while the user switches tabs.
            offscreenPageLimit = mFragmentsList.size
            adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {

                override fun getItem(position: Int): Fragment {
                    AppMethodBeat.i(3465)
                    val threadDetailFragment = mFragmentsList[position]
                    AppMethodBeat.o(3465)
                    return threadDetailFragment
                }

                override fun getCount(): Int {
                    AppMethodBeat.i(3466)
                    val count = mFragmentsList.size
                    AppMethodBeat.o(3466)
                    return count
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    AppMethodBeat.i(3468)
                    val charSequence = mTabTitleList[position]
                    AppMethodBeat.o(3468)
                    return charSequence
                }
            }

            // setupWithViewPager rebuilds the tabs from the adapter's page titles, which is why
            // the custom views are attached afterwards in the loop below.
            this@ThemeDetailActivity.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(this)
            currentItem = defaultSelectPosition
        }
        // Each tab gets an inflated label view coloured for the default selection, because the
        // selection listener only recolours labels after the user changes tabs.
        for (i in 0 until findViewById<TabLayout>(R.id.tabLayout).tabCount) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            tab?.customView = getCustomTabView(i, defaultSelectPosition = defaultSelectPosition)
        }
        AppMethodBeat.o(3497)
    }

    private fun getCustomTabView(position: Int, defaultSelectPosition: Int): View {
        AppMethodBeat.i(3498)
        // The view is inflated without a parent, since TabLayout attaches it as the tab's custom
        // view.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.item_tab_theme_detail_layout, null, false)
        view.findViewById<TextView>(R.id.tvTabName).apply {
            text = mTabTitleList[position]
            setTextColor(
                ContextCompat.getColor(
                    this@ThemeDetailActivity,
                    if (position == defaultSelectPosition) R.color.color_alpha_20_000000 else R.color.brush_color_99000000
                )
            )
        }
        AppMethodBeat.o(3498)
        return view
    }

    private fun setTabSelected(position: Int) {
        AppMethodBeat.i(3499)
        // Tabs without a custom view or label are skipped.
        for (i in 0 until findViewById<TabLayout>(R.id.tabLayout).tabCount) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            tab?.customView?.findViewById<TextView>(R.id.tvTabName)?.apply {
                setTextColor(
                    ContextCompat.getColor(
                        this@ThemeDetailActivity,
                        if (position == i) R.color.color_alpha_20_000000 else R.color.brush_color_99000000
                    )
                )
            }
        }
        AppMethodBeat.o(3499)
    }

    override fun workAfterFilePermission() {
        AppMethodBeat.i(3500)
        // Runs the base class work first, then sets up the content rules entry.
        super.workAfterFilePermission()
        initThemeIntroduction()
        AppMethodBeat.o(3500)
    }

    private fun initThemeIntroduction() {
        AppMethodBeat.i(3501)
        // A non-blank stored introduction shows a "内容规范" entry with the explain icon at its end; a
        // null or blank one hides the entry.
        val introduction = MmkvUtils.getThemeIntroduction()
        if (!introduction.isNullOrBlank()) {
            rightText?.apply {
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_4)
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.mipmap.explain),
                    null
                )
                show()
                text = "内容规范"
                setTextColor(Color.parseColor("#999999"))

                // The tap handler captures the introduction text read at setup time, so later
                // changes to the stored text are not seen until this method runs again.
                shakeClickNoMsg {
                    AppMethodBeat.i(3457)
                    AppRouter.nextPostNorms(introduction, context)
                    AppMethodBeat.o(3457)
                }
            }
        } else {
            rightText?.gone()
        }
        AppMethodBeat.o(3501)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(msg: EventMsg) {
        AppMethodBeat.i(3502)
        // Any of these three actions refreshes only the page shown at that moment; other actions
        // are ignored.
        when (msg.action) {
            "DELETE_DYNAMIC_MSG", "ACTION_SOCKPUPPET_LOG_ON", "REFRESH_DYNAMIC_MSG" -> {
                refreshBegin()
            }
        }
        AppMethodBeat.o(3502)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivateReleaseStatusEvent(event: PrivateReleaseStatusEvent?) {
        AppMethodBeat.i(3503)
        // Is true only for a private release; a null event, a null bean or a public release gives
        // false.
        needRefresh = event?.dynamicBean?.isPrivateRelease == true
        // Other tabs are flagged for a refresh on their next selection, and the current tab is
        // cleared because onResume refreshes it.
        setTabNeedRefresh(needRefresh, findViewById<NoScrollViewpager>(R.id.vpPager)?.currentItem ?: 0)
        AppMethodBeat.o(3503)
    }

    override fun onResume() {
        AppMethodBeat.i(3504)
        super.onResume()
        // Any exception from the refresh is caught and discarded here, so onResume itself does not
        // throw.
        runCatching {
            if (needRefresh) {
                needRefresh = false
                refreshBegin()
            }
        }
        AppMethodBeat.o(3504)
    }

    override fun onDestroy() {
        AppMethodBeat.i(3505)
        super.onDestroy()
        try {
            // Removing the Runnable keeps a delayed restore from running against this destroyed
            // activity.
            AppApplication.mMainHandler.removeCallbacks(run)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(3505)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}
