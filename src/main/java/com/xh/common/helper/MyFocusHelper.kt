/*
 * Keeps the current user's followed user IDs in MMKV as a set of decimal strings and converts them
 * to and from Long. Loading the object registers it with the default EventBus, so each FollowEvent
 * adds or removes one ID on a background thread.
 */
package com.xh.common.helper

import com.xh.common.event.FollowEvent
import com.xh.common.mmkv.MmkvUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的关注人帮助类
 */
object MyFocusHelper {
    init {
        EventBus.getDefault().register(this)
    }

    //获取我的关注人ID列表
    fun getMyFocusIds(): List<Long> {
        val set = MmkvUtils.getMyFocusIds() ?: hashSetOf()
        val newList = arrayListOf<Long>()
        set.forEach { id ->
            val n = id.toLongOrNull()
            // Stored entries that do not parse as a Long are silently dropped.
            if (n != null) {
                newList.add(n)
            }
        }
        return newList
    }

    //保存我的关注人ID列表
    fun saveMyFocusIds(data: List<Long>) {
        // Duplicate IDs collapse to one entry, and the whole stored set is replaced.
        val set = hashSetOf<String>()
        data.forEach { id ->
            set.add(id.toString())
        }
        MmkvUtils.saveMyFocusIds(set)
    }

    //保存我的关注人ID列表
    fun saveMyFocusIds(data: Set<Long>) {
        val set = hashSetOf<String>()
        data.forEach { id ->
            set.add(id.toString())
        }
        MmkvUtils.saveMyFocusIds(set)
    }

    //订阅关注事件
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: FollowEvent) {
        val id = event.userId.toString()
        val preSet = MmkvUtils.getMyFocusIds() ?: hashSetOf()
        if (event.isFollow) {
            // The set is written back only when add or remove actually changed it, so a repeated
            // follow or unfollow writes nothing.
            if (preSet.add(id)) {
                MmkvUtils.saveMyFocusIds(preSet)
            }
        } else {
            if (preSet.remove(id)) {
                MmkvUtils.saveMyFocusIds(preSet)
            }
        }
    }
}
