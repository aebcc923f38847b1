/*
 * Posts events on greenrobot's default EventBus; sendStickyMsg posts a sticky event, so the bus
 * keeps the latest EventMsg for subscribers registering later.
 */
package com.xh.common.utils

import com.xh.common.bean.EventMsg
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

object EventBusUtil{

    @JvmStatic
    fun send(event:Any){
        EventBus.getDefault().post(event)
    }

    @JvmStatic
    fun sendMsg(eventMsg: EventMsg){
        EventBus.getDefault().post(eventMsg)
    }

    @JvmStatic
    fun sendStickyMsg(eventMsg: EventMsg){
        EventBus.getDefault().postSticky(eventMsg)
    }

}
