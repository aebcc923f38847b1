/*
 * Loads the user's exportable dynamics from the local database and sends an email request through
 * MineApiImpl. Both are returned as Singles for the caller to subscribe to.
 */
package com.xh.fellowstu.mine.model

import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.MineApiImpl
import com.xh.fellowstu.mine.contract.UserExportDynamicContract
import io.reactivex.Single

class UserExportDynamicModel : UserExportDynamicContract.Model {
    override fun loadData(): Single<List<DynamicBean>> {
        return DynamicDbHelper.getPersonExportDynamic()
    }
    
    override fun sendEmail(params: Map<String, Any>): Single<String> {
        return MineApiImpl.sendEmail(params)
    }
    
}
