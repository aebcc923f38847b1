/*
 * Hosts the app's main screen, built from two tab pages plus a release tab that opens a separate
 * issue screen. Tab fragments are created lazily and kept in a map keyed by the tab view, and
 * showFragment swaps between them. On start, initData chains the subscription, community-norms and
 * level-change dialogs. Back or home presses go through a double-press exit check. A broadcast
 * receiver lives from onCreate to onDestroy, and an EventBus subscription re-selects the theme tab
 * after an account switch.
 */
package com.xh.fellowstu.main

import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.xh.android.base.BaseActivity
import com.xh.android.base.BaseView
import com.xh.android.base.DefaultPresenter
import com.xh.android.utils.ToastUtils
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.app.AppManager
import com.xh.common.base.OnDoubleClickListener
import com.xh.common.ext.setOnDoubleClickListener
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.shakeClicksNoMsg
import com.xh.common.helper.UserSubscriptionHelper
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.receiver.InnerRecevier
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.event.SockPuppetSwitchEvent
import com.xh.fellowstu.main.dialog.CommunityNormsDialog
import com.xh.fellowstu.main.dialog.UserLevelChangeDialog
import com.xh.fellowstu.main.ui.PersonFragment
import com.xh.fellowstu.main.ui.ThemeMainFragment
import com.xh.xhcore.common.http.strategy.LogUtils

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<BaseView, DefaultPresenter<BaseView>>() {

    /**
     * Presses counted inside the current interval; 1 shows a hint and 2 exits.
     */
    private var backNum = 0
    /**
     * Time of the latest press, not the first. Starting at 0 makes the first press always reset
     * the count to 1.
     */
    private var firstClickTime = 0L

    //记录点击之后的fragment
    private var fragments: ConcurrentHashMap<View, Fragment> = ConcurrentHashMap()

    //双击时间间隔
    private val INTERVAL_TIME = 1000L
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    val recevier: InnerRecevier = InnerRecevier()
    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the flag is already set when the base activity's setup
        // runs.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        super.onCreate(savedInstanceState)

        // The receiver gets system-dialog close and screen-off broadcasts plus the two alarm
        // actions defined on InnerRecevier.
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        intentFilter.addAction("android.intent.action.SCREEN_OFF")
        intentFilter.addAction(InnerRecevier.ALARM_EXIT)
        intentFilter.addAction(InnerRecevier.ALARM_SERVEICE)
        registerReceiver(recevier, intentFilter)
    }


    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            fitsLayoutOverlapEnable(false)
            transparentStatusBar()
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered, so the failure is caught
        // and only logged.
        try {
            unregisterReceiver(recevier)
        } catch ( e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initPresenter(): DefaultPresenter<BaseView> {
        return DefaultPresenter<BaseView>()
    }

    override fun initView() {
        super.initView()
        // The release tab is marked selected exactly when the user lacks publishing authority.
        tabReleasePage?.isSelected = !UserAuthorityManager.get().hasAuthPublishing()
    }

    override fun initData() {
        super.initData()
        // The level-change dialog always comes last. If the subscription check shows something,
        // its callback opens the level-change dialog. Otherwise the community-norms dialog opens
        // it on completion when its flag is set, or it is shown directly.
        val showed = UserSubscriptionHelper.checkUserSubscribe(this, true) { showLevelChangeDialog() }
        if (!showed) {
            if (MmkvUtils.isShowCommunityDialog()) {
                val fm = this.supportFragmentManager
                CommunityNormsDialog.showCommunityNormsDialog(fm) { showLevelChangeDialog() }
            } else {
                showLevelChangeDialog()
            }
        }

    }

    private fun showLevelChangeDialog() {
        val fm = this.supportFragmentManager
        //会员降级弹窗
        UserLevelChangeDialog.checkedUserLevelWithShowDialog(fm)
    }

    override fun initListener() {
        super.initListener()

        // Forwards a double tap to the tab's fragment if that fragment implements
        // OnDoubleClickListener. Before the tab's first show there is no fragment, so nothing
        // happens.
        tabThemePage.setOnDoubleClickListener {
            (fragments.get(it) as? OnDoubleClickListener)?.onDoubleClick(it)
        }

        tabReleasePage.shakeClickNoMsg { _ ->
            AppRouter.nextDynamicIssue(this)
        }

        // Only these two tabs enter the fragments map; the release tab navigates away instead.
        arrayListOf(tabThemePage, tabMinePage).shakeClicksNoMsg { v, _ ->
            showFragment(v)
        }

        tabMinePage.setOnDoubleClickListener {
            (fragments.get(it) as? OnDoubleClickListener)?.onDoubleClick(it)
        }

        // Runs the tab's click handling so a page is shown at startup.
        tabThemePage.performClick()

    }

    /**
     * Ensures a fragment exists and adds it to the container on first use. It then clears
     * selection and hides every known fragment before showing and selecting the chosen one.
     * PersonFragment is reloaded on every show. commitAllowingStateLoss lets this run even after
     * state is saved, such as from the EventBus handler.
     */
    @Synchronized
    fun showFragment(view: View) {
        newFragmentIfNeed(view)
        val ft = supportFragmentManager.beginTransaction()
        val currentFragment = fragments.get(view)
        currentFragment?.let {
            if (!it.isAdded) {
                ft.add(R.id.fragmentContainer, currentFragment)
            }
        }
        fragments.keys.forEach { key ->
            key.isSelected = false
            fragments.get(key)?.let { ft.hide(it) }
        }
        if (currentFragment is PersonFragment) {
            currentFragment.reload()
        }
        view.isSelected = true
        // Non-null because newFragmentIfNeed has just stored an entry for this view.
        ft.show(currentFragment!!)
        ft.commitAllowingStateLoss()
    }

    @Synchronized
    fun newFragmentIfNeed(view: View) {
        val currentFragment = fragments.get(view)
        LogUtils.d("size=${fragments.size}")
        currentFragment?.let { return }

        val fragment: Fragment
        if (view.id == tabThemePage.id) {
            LogUtils.d("ThemeMainFragment")
            fragment = ThemeMainFragment()
        } else {
            LogUtils.d("PersonFragment")
            fragment = PersonFragment()
        }
        fragments.put(view, fragment)
    }

    /**
     * Example: presses at 0 ms and 600 ms toast, then exit. Presses at 0 ms and 1500 ms toast
     * twice, because the gap exceeds INTERVAL_TIME and the count resets to 1.
     */
    private fun doubleBackClickExist() {
        //返回键判断优化
        backNum++
        //当两次点击时间间隔大于1s时，重新计数
        if (abs(System.currentTimeMillis() - firstClickTime) > INTERVAL_TIME) {
            backNum = 1
        }
        // Updated on every press, so each gap is measured from the previous press.
        firstClickTime = System.currentTimeMillis()
        when (backNum) {
            1 -> ToastUtils.showShort("再点一次返回按钮，退出应用")
            2 -> {
                AppActivityLifecycleManager.getInstance().addTime(true)
                AppManager.appExit()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Both keys are consumed, so the default back handling never finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode) {
            doubleBackClickExist()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 小号切换的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSockPuppetSwitchEvent(event: SockPuppetSwitchEvent) {
        // After an account switch, the theme tab is re-shown through its click handling.
        tabThemePage?.performClick()
    }

}
