/*
 * Provides a dialog-style Activity base that takes its layout from getLayoutId, closes through
 * finish, and lets isCancel block the back key.
 */
package com.xh.android.base

import com.tencent.matrix.trace.core.AppMethodBeat

abstract class BaseDialogAct : BaseActivity<BaseView, DefaultPresenter<BaseView>>(), BaseView {
    override fun initPresenter(): DefaultPresenter<BaseView> = DefaultPresenter()

    final override fun getLayoutResId(): Int = getLayoutId()

    /**
     * 记录Dialog是否可以按返回按键关闭
     */
    var isCancel = true

    abstract fun getLayoutId(): Int

    /**
     * When isCancel is false the back press is consumed and the activity stays open.
     */
    override fun onBackPressed() {
        if (isCancel) {
            super.onBackPressed()
        }
    }

    fun dismissDialog() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
