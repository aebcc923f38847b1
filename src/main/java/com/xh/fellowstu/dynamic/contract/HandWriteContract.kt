package com.xh.fellowstu.dynamic.contract

import com.xh.android.base.BaseView

/**
 * Upload presenter paired with a view that receives a string map and an id.
 */
interface HandWriteContract {
    interface View : BaseView {
        fun notifyView(map: Map<String, String>)
        fun notifyId(id: String)
    }

    interface Presenter {
        fun upLoad(list: List<String>)
    }
}
