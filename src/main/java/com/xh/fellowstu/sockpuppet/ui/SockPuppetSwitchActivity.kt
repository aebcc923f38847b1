/*
 * Screen that shows accounts in a five-column grid, filtered by options from a
 * GradeAreaSelectView, and lets the user log on to the chosen account or log out. Each option
 * change clears the grid. A non-null option set starts the spinner and asks the presenter to
 * refresh. The presenter answers through setSockpuppet and onRefreshComplete. Pull-to-refresh, a
 * failed login and a logout all ask the select view for its current options again instead of
 * calling the presenter directly.
 */
package com.xh.fellowstu.sockpuppet.ui

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.xh.android.base.BaseActivity
import com.xh.common.bean.SockPuppetAccount
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.event.SockPuppetSwitchEvent
import com.xh.fellowstu.sockpuppet.adapter.SockPuppetAdapter
import com.xh.fellowstu.sockpuppet.presenter.SockPuppetSwitchPresenter
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

import kotlinx.android.synthetic.main.activity_sockpuppet_switch.*

import org.greenrobot.eventbus.EventBus

/**
 * 马甲账号切换
 */
class SockPuppetSwitchActivity : BaseActivity<ISockPuppetSwitchView, SockPuppetSwitchPresenter>(), ISockPuppetSwitchView, View.OnClickListener {

    companion object {
        /**
         * Intent extra read as a boolean (default false) and passed to the presenter as
         * isUpdateGrade.
         */
        const val KEY_IS_UPDATE_DEGREE = "KeyIsUpdateDegree"
    }

    /**
     * Taken from the "mustLogin" intent extra; it is only forwarded to the presenter's init.
     */
    private var mustLogin: Boolean=false
    /**
     * Stays null until the end of initView, so every use goes through safe calls.
     */
    private var mAdapter: SockPuppetAdapter? = null
    /**
     * Only the refresh listener uses this before it is assigned here, and that listener runs after
     * initView returns.
     */
    private lateinit var selectView :GradeAreaSelectView

    override fun initPresenter(): SockPuppetSwitchPresenter {
        return SockPuppetSwitchPresenter()
    }
    override fun initView() {
        super.initView()
        this.mustLogin = intent.getBooleanExtra("mustLogin",false)
        val isUpdateGrade = intent.getBooleanExtra(KEY_IS_UPDATE_DEGREE, false)
        (presenter as SockPuppetSwitchPresenter).init(mustLogin, isUpdateGrade)
        leftImage.visibility = View.GONE
        titleText.text = getString(R.string.switch_sockpuppet)
        leftText.typeface = FontProvider.getTypeface(FontType.SANS_BOLD)
        leftText.text = getString(R.string.log_out_account)
        leftText.setOnClickListener(this)
        rightText.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        tv_confirm.setOnClickListener(this)
        swipe_layout.setColorSchemeColors(ContextCompat.getColor(this,R.color.colorPrimary))
        swipe_layout.setOnRefreshListener {
            selectView.getCurrentOptions()
        }
        recycler_content.layoutManager = GridLayoutManager(this, 5)
        selectView = GradeAreaSelectView(this)
        selectView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Every change empties the grid. Null options leave nothing to query, so the spinner
        // stops. Otherwise the spinner keeps going until onRefreshComplete.
        selectView.onOptionChangeListener = { options ->
            mAdapter?.sockPuppetList = mutableListOf()
            if(options == null){
                swipe_layout.isRefreshing = false
            }else{
                swipe_layout.isRefreshing = true
                (presenter as SockPuppetSwitchPresenter).onRefresh(options)
            }
        }
        selectView.initOptionsData()
        // The adapter receives the select view and is attached only after the option data has been
        // set up.
        mAdapter = SockPuppetAdapter(selectView)
        recycler_content.adapter = mAdapter
    }

    override fun setSockpuppet(list: List<SockPuppetAccount>) {
        mAdapter?.sockPuppetList = list
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftText -> {
                (presenter as SockPuppetSwitchPresenter).logOut()
            }
            R.id.tv_confirm -> {
                // Null when nothing is selected or the adapter is unset; the user gets a toast and
                // no login is attempted.
                val sockPuppetAccount = mAdapter?.getSelectedAccount()
                if (sockPuppetAccount == null) {
                    showToast("当前未选中账号")
                    return
                }
                (presenter as SockPuppetSwitchPresenter).logOnSockpuppet(sockPuppetAccount)
            }
        }
    }

    override fun onRefreshComplete() {
        swipe_layout.isRefreshing = false
    }

    /**
     * Posts SockPuppetSwitchEvent for subscribers, opens the main screen, and closes this one.
     */
    override fun logOnSuccess() {
        showToast("登录成功")
        EventBus.getDefault().post(SockPuppetSwitchEvent())
        AppRouter.nextMain(this)
        finish()
    }

    override fun logOnFailed() {
        showToast("登录失败")
        selectView.getCurrentOptions()
    }

    override fun logOutSuccess() {
        showToast("账号已退出")
        selectView.getCurrentOptions()
    }

    override fun getLayoutResId(): Int = R.layout.activity_sockpuppet_switch

    /**
     * super is not called, so the back key does nothing on this screen.
     */
    override fun onBackPressed() {

    }
}
