/*
 * Carries a raw subscription status integer, and isSubscribe leaves its meaning to
 * UserSubscriptionHelper.
 */
package com.xh.common.event

import com.xh.common.helper.UserSubscriptionHelper

/**
 * Desc:  用户推荐池状态变化 事件
 */
data class UserSubscriptionUpdateEvent(val status:Int){
    fun isSubscribe():Boolean{
        return UserSubscriptionHelper.isSubscribe(status)
    }
}
