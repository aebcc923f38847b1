/*
 * When invoked, posts a PrivateReleaseStatusEvent for the bean on the event bus, then passes the
 * same bean to DynamicSyncUpdateHelper.notifyDynamicPrivate.
 */
package com.xh.fellowstu.main.ui

import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.utils.EventBusUtil
import com.xh.fellowstu.event.PrivateReleaseStatusEvent

class PersonFragmentAppendPrivateReleaseAction(private val dynamicBean: DynamicBean):()->Unit {
    override fun invoke() {
        EventBusUtil.send(PrivateReleaseStatusEvent(dynamicBean))
        DynamicSyncUpdateHelper.notifyDynamicPrivate(dynamicBean)}}
