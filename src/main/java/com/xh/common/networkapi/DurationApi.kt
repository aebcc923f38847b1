/*
 * Uploads the pending usage-time record for the current user with the inherited postRequest,
 * skipping dynamic-code logins and teachers. The record comes from AppManager.getRequest, and
 * AppManager is cleared only on a successful response, so a failed upload leaves it there for a
 * later call. Each return path closes the AppMethodBeat trace opened at entry.
 */
package com.xh.common.networkapi

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.android.bean.WeekTimeRequest
import com.xh.common.app.AppManager
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.JsonUtil

import java.util.Locale

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * +---------------------------------------------------------+
 * | - 时长检测API                                      |
 * +---------------------------------------------------------+
 */
object DurationApi : BaseBrushApiImpl() {

    /**
     * 上传
     */
    @JvmStatic
    @JvmOverloads
    fun upload(callback: AbstractOnApiListener<String>? = null) {
        AppMethodBeat.i(58909)
        // Dynamic-code logins and teachers return here with no request and no callback.
        if(UserManager.getInstance().isDynamicCodeLogin || UserManager.getInstance().isTeacher)
        {
            AppMethodBeat.o(58909)
            return
        }
        val bean: WeekTimeRequest? = AppManager.getRequest()
        // Null means there is nothing to send, and the callback is not called.
        if(bean ==null)
        {
        AppMethodBeat.o(58909)
        return
        }
        // When the user is empty no request is sent and the callback is never called.
        if(UserManager.getInstance().isNotEmpty)
        {
            // With userId 42 the path becomes /api/v1/anti/addiction/users/42/use/time/receive.
            val url = String.format(Locale.getDefault(), "/api/v1/anti/addiction/users/%s/use/time/receive",UserManager.getInstance().userId)
            postRequest("SA101019",url, bean, object :AbstractOnApiListener<String>(){
                override fun onSuccess(`object`: String) {
                    AppMethodBeat.i(56168)
                    AppManager.clear()
                    callback?.success(`object`)
                    AppMethodBeat.o(56168)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(56171)
                    LogUtils.e(JsonUtil.toJsonString(bean))
                    callback?.onError(bean)
                    AppMethodBeat.o(56171)
                }

            })
        }
        AppMethodBeat.o(58909)
    }
}
