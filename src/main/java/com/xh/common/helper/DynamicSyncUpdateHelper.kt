/*
 * Keeps a set of observers and tells them when a dynamic entry (a DynamicBean) is liked,
 * collected, deleted, made private, pinned or changes its story state. Each notify method wraps
 * the bean in its own DynamicUpdateAction subtype and passes it to notifyDynamicUpdated. That
 * method calls every registered Observer on the main thread. Some methods also write the change to
 * the local database through DynamicDbHelper. Observers registered with a LifecycleOwner are
 * removed automatically when that owner is destroyed.
 */
package com.xh.common.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.xh.common.bean.EventMsg
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.common.utils.DynamicUpdateAction
import com.xh.common.utils.DynamicUpdateCollect
import com.xh.common.utils.DynamicUpdateDelete
import com.xh.common.utils.DynamicUpdatePraise
import com.xh.common.utils.DynamicUpdatePrivate
import com.xh.common.utils.DynamicUpdateStory
import com.xh.common.utils.DynamicUpdateTop
import com.xh.common.utils.EventBusUtil
import com.xh.view.base.ext.addIfAbsent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 用来通知动态同步更新信息
 */
object DynamicSyncUpdateHelper {

    /**
     * A copy-on-write list lets notifyDynamicUpdated iterate a snapshot, so an observer that
     * registers or unregisters inside its callback does not cause a
     * ConcurrentModificationException.
     */
    private val mObservers = CopyOnWriteArrayList<Observer>()

    const val DELETE_DYNAMIC_MSG = "DELETE_DYNAMIC_MSG"

    init {
        mObservers.clear()
    }

    /**
     * Observers are notified first, and the bean is persisted afterwards only when syncLocal is
     * true, which is the default.
     */
    fun notifyDynamicUpdatePraise(dynamicBean: DynamicBean, syncLocal: Boolean = true) {
        notifyDynamicUpdated(DynamicUpdatePraise(dynamicBean))
        if (syncLocal) {
            syncLocal(dynamicBean)
        }
    }

    fun notifyDynamicUpdateCollect(dynamicBean: DynamicBean, syncLocal: Boolean = true) {
        notifyDynamicUpdated(DynamicUpdateCollect(dynamicBean))
        if (syncLocal) {
            syncLocal(dynamicBean)
        }
    }


    /**
     * The steps run in a fixed order: the local row is deleted, then a DELETE_DYNAMIC_MSG EventBus
     * message carrying the id is sent, then observers are called. Observers get a placeholder bean
     * with only releaseId and status set, not the full entry.
     */
    fun notifyDynamicDelete(dId: String, syncLocal: Boolean = true) {
        if (syncLocal) {
            DynamicDbHelper.deleteDynamicById(dId)
        }
        EventBusUtil.sendMsg(EventMsg(DELETE_DYNAMIC_MSG, dId))
        notifyDynamicUpdated(DynamicUpdateDelete(DynamicBean().apply {
            releaseId = dId
            status = 1
        }))
    }

    /**
     * If isPrivateRelease is false, this does nothing at all, and nothing is persisted.
     */
    fun notifyDynamicPrivate(dynamicBean: DynamicBean) {
        if (dynamicBean.isPrivateRelease) {
            notifyDynamicUpdated(DynamicUpdatePrivate(dynamicBean))
        }
    }

    /**
     * Unlike praise and collect, there is no syncLocal flag here, so the bean is always written to
     * the database.
     */
    fun notifyDynamicTop(dynamicBean: DynamicBean) {
        notifyDynamicUpdated(DynamicUpdateTop(dynamicBean))
        syncLocal(dynamicBean)
    }


    fun syncLocal(dynamicBean: DynamicBean) {
        DynamicDbHelper.insertOrReplace(dynamicBean)
    }

    /**
     * Observers receive a placeholder bean with only the id and the two story fields set, and
     * nothing is written to the database.
     */
    fun notifyDynamicStory(dId: String) {
        notifyDynamicUpdated(DynamicUpdateStory(DynamicBean().apply {
            releaseId = dId
            storyStatus = 2
            storyExamineStatus = 0
        }))
    }

    /**
     * This resolves to CopyOnWriteArrayList's own addIfAbsent, so an observer already in the list
     * by equals is not added a second time.
     */
    fun register(listener: Observer) {
        mObservers.addIfAbsent(listener)
    }

    fun unRegister(listener: Observer) {
        mObservers.remove(listener)
    }

    /**
     * 自动注销的监听
     */
    fun register(lifecycleOwner: LifecycleOwner, block: (action: DynamicUpdateAction) -> Unit) {
        // Each call wraps the lambda in a new anonymous Observer, so the caller cannot unregister
        // it and depends on the lifecycle to remove it.
        register(lifecycleOwner, object : Observer {
            override fun onDynamicUpdated(action: DynamicUpdateAction) {
                block(action)
            }
        })
    }

    /**
     * 自动注销的监听
     */
    fun register(lifecycleOwner: LifecycleOwner, listener: Observer) {
        val lifecycle = lifecycleOwner.lifecycle
        // An owner that is already destroyed would never send onDestroy, so nothing is registered
        // and no observer is leaked.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                unRegister(listener)
            }
        }
        // The listener is added before the lifecycle observer. Because the state is not DESTROYED,
        // addObserver's catch-up replay cannot fire onDestroy right away.
        register(listener)
        lifecycle.addObserver(observer)
    }

    /**
     * Callbacks run inside the block given to RxNetHelper.runMainThread. An observer registered
     * after the snapshot is taken misses this action.
     */
    fun notifyDynamicUpdated(action: DynamicUpdateAction) {
        RxNetHelper.runMainThread {
            mObservers.forEach {
                it.onDynamicUpdated(action)
            }
        }
    }

    interface Observer {
        /**
         * 动态更新
         * @param action [DynamicUpdateAction]
         */
        fun onDynamicUpdated(action: DynamicUpdateAction)
    }
}
