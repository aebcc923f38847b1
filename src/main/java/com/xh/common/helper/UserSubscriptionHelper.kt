/*
 * Keeps the user's subscription status in MMKV and reacts when it changes. The status arrives from
 * two sources: UserSubscriptionInterceptor reads a header on each response that passes through a
 * registered proxy, and saveStatusFromUserInfo takes it from user data. Both paths save the value
 * and may clear the no-longer-remind flag. The interceptor and checkUserSubscribe go through
 * changeStatus, which also posts a UserSubscriptionUpdateEvent and, for any status other than
 * subscribed, shows a dialog or a toast.
 */
package com.xh.common.helper

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.xh.common.R
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.dialog.IDialogDismissListener
import com.xh.common.dialog.UserSubscriptionDialog
import com.xh.common.event.UserSubscriptionUpdateEvent
import com.xh.common.ext.toast
import com.xh.common.mmkv.MMKVHelper
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.common.utils.EventBusUtil
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import kotlin.jvm.JvmStatic
import okhttp3.Interceptor
import okhttp3.Response

object UserSubscriptionHelper {

    private const val KEY_STATUS = "KEY_USER_SUBSCRIPTION_STATUS"
    private const val KEY_NO_LONGER_REMIND = "KEY_USER_SUBSCRIPTION_NO_LONGER_REMIND"

    private const val STATUS_UN_SUBSCRIBE = 0
    private const val STATUS_SUBSCRIBE = 1
    private const val STATUS_SUBSCRIBE_EXPIRES = 2
    /**
     * A missing status, whether in storage or from user info, counts as subscribed, so no hint
     * appears until a real non-subscribed value arrives.
     */
    private const val STATUS_DEF = STATUS_SUBSCRIBE

    /**
     * The list is built once, on first use, and every call to registerOkHttp hands that same list
     * instance to its proxy.
     */
    private val interceptorsLazy = lazy { arrayListOf<Interceptor>(UserSubscriptionInterceptor()) }
    private val interceptors by interceptorsLazy

    fun registerOkHttp(xhProxy: XHRequestOkHttpProxy) {
        xhProxy.apply {
            businessUrl
            interceptors = this@UserSubscriptionHelper.interceptors
        }
    }

    /**
     * Re-applies the stored status through changeStatus, so it also saves the status again and
     * posts the update event again. It returns true only when the status is not subscribed and a
     * dialog attempt was scheduled.
     */
    @JvmStatic
    fun checkUserSubscribe(
        activity: Activity? = AppActivityLifecycleManager.getInstance().top,
        onlyDialog: Boolean = false, listener: IDialogDismissListener? = null
    ): Boolean = changeStatus(getStatus(), activity = activity, onlyDialog = onlyDialog, listener = listener)

    @JvmStatic
    fun saveStatusFromUserInfo(status: Int?) {
        (status ?: STATUS_DEF).apply {
            handleClearNoLongerRemind(this)
            saveStatus(this)
        }
    }

    class UserSubscriptionInterceptor : Interceptor {

        companion object {
            private const val KEY_HEADER_SUBSCRIBE = "subscribeStatus"
        }

        // Updates the local subscription status from the response header
        override fun intercept(chain: Interceptor.Chain): Response {
            // The response is returned unchanged, and a missing or non-numeric header leaves the
            // status untouched.
            return chain.proceed(chain.request()).apply {
                header(KEY_HEADER_SUBSCRIBE)?.toIntOrNull()?.apply {
                    // This runs on whichever thread executes the call and uses the default top
                    // activity, so every response carrying a non-subscribed value can trigger the
                    // hint.
                    changeStatus(subscribe = this)
                }
            }
        }
    }

    private fun changeStatus(
        subscribe: Int,
        showTip: Boolean = true, activity: Activity? = AppActivityLifecycleManager.getInstance().top,
        onlyDialog: Boolean = false, listener: IDialogDismissListener? = null
    ): Boolean {
        // This must run before saveStatus because it compares against the previously stored value.
        // In the reverse order the stored value would already equal the new one, and the flag
        // would never clear.
        handleClearNoLongerRemind(subscribe)
        saveStatus(subscribe)
        sendEvent(UserSubscriptionUpdateEvent(subscribe))
        // showTip defaults to true, and no caller here passes false.
        return when {
            !showTip -> false
            !isSubscribe(subscribe) -> {
                showSubscribeExpiresHint(activity = activity, onlyDialog = onlyDialog, listener = listener)
            }
            else -> {
                false
            }
        }
    }

    private fun handleClearNoLongerRemind(subscribe: Int) {
        synchronized(this) {
            // The flag is cleared only on a transition into subscribed. A stored 2 with a new 1
            // clears it, a stored 1 with a new 1 keeps it, and a new 0 or 2 never touches it.
            if (subscribe == STATUS_SUBSCRIBE && getStatus() != STATUS_SUBSCRIBE) saveNoLongerRemind(remind = false)
        }
    }

    private fun saveStatus(subscribe: Int) {
        MMKVHelper.put(KEY_STATUS, subscribe)
    }

    private fun sendEvent(event: UserSubscriptionUpdateEvent) {
        EventBusUtil.send(event)
    }

    fun getStatus(): Int = MMKVHelper.getInt(KEY_STATUS, STATUS_DEF)

    fun showSubscribeExpiresHint(
        msg: String? = null,
        activity: Activity? = AppActivityLifecycleManager.getInstance().top,
        onlyDialog: Boolean = false, listener: IDialogDismissListener? = null
    ): Boolean {
        // When the user has opted out of reminders, only a toast is possible. onlyDialog
        // suppresses it, and the result is false.
        if (isNoLongerRemind()) {
            if (!onlyDialog) {
                "订阅已到期，功能暂不可用".toast()
            }
            return false
        }
        // The dialog attempt is posted through runMainThread, so the true returned below means the
        // attempt was scheduled, not that the dialog was shown. If the attempt fails, the toast is
        // used instead unless onlyDialog is set.
        RxNetHelper.runMainThread {
            if (!showSubscribeExpiresDialog(activity = activity, listener = listener) && !onlyDialog) {
                "订阅已到期，功能暂不可用".toast()
            }
        }
        return true
    }

    fun showSubscribeExpiresDialog(
        activity: Activity? = null,
        listener: IDialogDismissListener? = null
    ): Boolean {
        // Only a FragmentActivity can host the dialog, so null or any other activity gives false.
        val activityNotNull = ((activity as? FragmentActivity) ?: return false)
        val decorView = activityNotNull.window.decorView
        // The dialog is cached on the decor view so that one instance is reused per activity
        val dialog = decorView.getTag(R.id.tag_user_subscription_dialog) as? UserSubscriptionDialog
            ?: UserSubscriptionDialog().also { decorView.setTag(R.id.tag_user_subscription_dialog, it) }
        return dialog.run {
            // The new listener replaces any earlier one on the cached dialog, even when it is
            // null.
            dismissListener = listener
            // Any exception thrown by show yields false rather than propagating.
            runCatching {
                show(activityNotNull.supportFragmentManager)
                true
            }.getOrDefault(false)
        }
    }

    fun saveNoLongerRemind(remind: Boolean) {
        MMKVHelper.put(KEY_NO_LONGER_REMIND, remind)
    }

    fun isNoLongerRemind(): Boolean = MMKVHelper.getBoolean(KEY_NO_LONGER_REMIND, false)

    /**
     * Only status 1 counts as subscribed; 0, 2, null and any other number do not.
     */
    fun isSubscribe(status: Int? = getStatus()) = null != status && STATUS_SUBSCRIBE == status

}
