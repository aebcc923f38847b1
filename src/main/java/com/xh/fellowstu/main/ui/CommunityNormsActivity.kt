/*
 * Shows the community norms screen from a fixed layout under a set title, with a default presenter
 * that adds no behavior.
 */
package com.xh.fellowstu.main.ui

import com.xh.android.base.BaseActivity
import com.xh.android.base.BaseView
import com.xh.android.base.DefaultPresenter
import com.xh.fellowstu.R

class CommunityNormsActivity : BaseActivity<BaseView, DefaultPresenter<BaseView>>() {

    override fun initPresenter(): DefaultPresenter<BaseView> {
        return DefaultPresenter();
    }

    override fun initView() {
        super.initView()
        setTitle("学迹社区规范")
    }

    override fun getLayoutResId(): Int = R.layout.activity_community_norms;

}
