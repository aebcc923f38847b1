/*
 * Handles the status fetched for one list row. If the dynamic is deleted, only the row at that
 * position is refreshed. Otherwise the fragment's PersonPresenter opens the detail page for the
 * bean, and a null adapter or presenter means nothing happens.
 */
package com.xh.fellowstu.main.ui

import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.response.DynamicStatusInfoDto
import com.xh.fellowstu.main.presenter.PersonPresenter

/**
 * 动态状态回调：已删除则刷新该条，否则进入详情
 */
class PersonFragmentInitListenerAction(private val fragment: PersonFragment, private val position : Int, private val dynamicBean: DynamicBean): (DynamicStatusInfoDto)->Unit {
    override fun invoke(dto : DynamicStatusInfoDto) {
        // 如果被删除了，这条就不能在进入了
        if (dto.isDelete()){
            //notify update to delete UI
            fragment.listAdapter?.notifyItemChanged(position)
        }else {
            (fragment.presenter as PersonPresenter?)?.startToDynamicDetail(
                        dynamicBean)}}}
