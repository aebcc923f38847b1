/*
 * Declares MVP roles for exporting dynamic entries. The model loads them and sends email from a
 * parameter map, both as Single results. The presenter's sendEmail takes the list, an address and
 * a success callback.
 */
package com.xh.fellowstu.mine.contract

import com.xh.android.base.BaseView
import com.xh.common.databaseapi.table.DynamicBean

import io.reactivex.Single

interface UserExportDynamicContract {
    interface View : BaseView {
        fun loadDataSuccess(data: List<DynamicBean>)
    }

    interface Model {
        fun loadData(): Single<List<DynamicBean>>
        fun sendEmail(params: Map<String, Any>): Single<String>
    }

    interface Presenter {
        fun loadData()
        fun sendEmail(list: List<DynamicBean>, email: String, success: () -> Unit)
    }
}
