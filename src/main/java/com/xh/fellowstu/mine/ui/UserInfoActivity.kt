/*
 * Shows the user's personal introduction and chosen labels, and offers taps that lead to the
 * editors for each. Data arrives two ways: the presenter load started in initView, and
 * UserInfoChangeEvent posts received through EventBus, which this activity opts into via
 * isRegisterEventBus. Both paths end in loadSuccess, which refreshes the introduction text and the
 * label view together. The introduction text and the profile tap both depend on the
 * custom-introduction authority.
 */
package com.xh.fellowstu.mine.ui

import android.content.Context
import android.content.Intent
import com.xh.android.base.BaseActivity
import com.xh.common.event.UserInfoChangeEvent
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.networkapi.response.LabelShowBean
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.contract.UserInfoContract
import com.xh.fellowstu.mine.presenter.UserInfoPresenter
import kotlinx.android.synthetic.main.activity_user_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户标签展示
 * @see [UserUpdateLabelActivity] 用户标签维护
 */
class UserInfoActivity : BaseActivity<UserInfoContract.View, UserInfoPresenter>(), UserInfoContract.View {

    companion object {

        fun open(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }

    }

    override fun getLayoutResId(): Int = R.layout.activity_user_info

    override fun isRegisterEventBus(): Boolean = true

    override fun initPresenter(): UserInfoPresenter = UserInfoPresenter()

    override fun initView() {
        super.initView()
        setTitle("标签")
        // A blank value is passed before data arrives, so the field starts on the default
        // introduction, or on the closed-permission text when the authority is missing.
        setIntroductionText("")
        (presenter as UserInfoPresenter?)?.loadData()
    }

    private fun setIntroductionText(introduction: String?) {

        if (UserAuthorityManager.get().hasAuthCustomIntroduction()) {
            tv_introduction?.let {
                // Null, empty and whitespace-only introductions all fall back to the
                // default_introduction string.
                it.text = if (introduction.isNullOrBlank())
                    getString(R.string.default_introduction) else introduction
            }
        } else {
            tv_introduction?.let {
                it.text = "权限已关闭"
            }
        }
    }

    private fun setLabel(labelList: List<LabelShowBean>?) {
        lsv_label?.let {
            if (labelList.isNullOrEmpty()) {
                it.gone()
                tv_label_hint?.show()
            } else {
                it.show()
                tv_label_hint?.gone()

            }
            // bindData runs in both branches, so a null or empty list is also handed to the label
            // view.
            it.bindData(labelList)
        }
    }

    override fun initListener() {
        super.initListener()
        v_profile?.shakeClickNoMsg {
            // Without the authority the tap does nothing, matching the closed-permission text
            // shown in the introduction field.
            if (UserAuthorityManager.get().hasAuthCustomIntroduction()){
                AppRouter.nextUserProfileUpdate(this)
            }

        }
        v_label?.shakeClickNoMsg {
            AppRouter.nextUserLabelUpdate(this)
        }
    }

    override fun loadSuccess(label: LabelSubmitResponse) {
        setIntroductionText(label.personalProfile)
        setLabel(label.getShowLabel())

    }

    /**
     * Delivered on the main thread because loadSuccess writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangeEvent(event: UserInfoChangeEvent) {
        loadSuccess(event.getLabelSubmitResponse())
    }

}
