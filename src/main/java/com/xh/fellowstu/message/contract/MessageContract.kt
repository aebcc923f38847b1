/*
 * Empty view, presenter and model roles; only the view extends BaseView.
 */
package com.xh.fellowstu.message.contract

import com.xh.android.base.BaseView

interface MessageContract {
    interface View : BaseView

    interface Presenter
    interface Model
}
