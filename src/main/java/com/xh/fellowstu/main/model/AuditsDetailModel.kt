/*
 * Loads audit records incrementally. It finds the newest stored updateTime, asks the server only
 * for records after it, and merges any returned rows into the local table. It then swaps the
 * response list for every stored record, sorted newest-created first.
 */
package com.xh.fellowstu.main.model

import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.AuditListResponse
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.greendao.AuditsRecordDao

public class AuditsDetailModel : IAuditsDetailModel {

    override fun getAuditsRecordList(listener: AbstractOnApiListener<AuditListResponse>) {

        //根据时间排序，获取最新一条审核记录的最新修改时间以此来获取审核修改记录，
        val lastTime = DBUtil.getAuditsRecordTable().queryBuilder().orderDesc(
            AuditsRecordDao.Properties.UpdateTime
        ).build().list().let {mList ->
            mList.takeIf { it.isNullOrEmpty() }?.let { 0L } ?: mList[0].updateTime
        }

        HomeApiImpl.getAuditsRecordsList(lastTime, object : AbstractOnApiListener<AuditListResponse>(){
            override fun onSuccess(data: AuditListResponse?) {
                // Only a non-empty delta is written, so an empty reply leaves the table unchanged.
                data?.examineInfoList?.takeIf { it.isNotEmpty() }?.let {
                    DBUtil.getAuditsRecordTable().insertOrUpdate(data.examineInfoList)
                }
                data?.run {
                    // The listener gets the whole local history, not just the delta. A null
                    // response is forwarded as null.
                    examineInfoList = DBUtil.getAuditsRecordTable().loadAll().sortedByDescending { it.createTime }
                }
                listener.onSuccess(data)
            }

            override fun onError(bean: RequestFailBean?) {
                listener.onError(bean)
            }
        })

    }
}
