/*
 * Hosts a PersonFragment with a transparent status bar and dark status-bar icons. The activity's
 * intent extras become the fragment's arguments. The presenter is a plain DefaultPresenter.
 */
package com.xh.fellowstu.main.ui

import com.gyf.immersionbar.ImmersionBar
import com.xh.android.base.BaseActivity
import com.xh.android.base.BaseView
import com.xh.android.base.DefaultPresenter
import com.xh.fellowstu.R

/**
 * 个人详情
 */
class  PersonActivity:BaseActivity<BaseView, DefaultPresenter<BaseView>>()

{   override fun  initPresenter(): DefaultPresenter<BaseView>{
    return DefaultPresenter()} override fun  initStatusBar() { ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .init()}

    override fun initView() { super.initView()
        val fragment = PersonFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // Set before the commit so the fragment gets the same extras the activity was opened with.
        fragment.arguments = intent.extras
        transaction.replace(R.id.person_container, fragment)
        // This commit still goes through after the activity's state has been saved, but the change
        // can then be lost.
        transaction.commitAllowingStateLoss()}

    override fun getLayoutResId(): Int {
        return R.layout.activity_person
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
