/*
 * Callback for home theme list loads, reporting the built list or a failure.
 */
package com.xh.fellowstu.theme.model

import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.HomePageThemeData

interface ThemeDataCallback {
    fun onSuccess(data: List<HomePageThemeData>)

    fun onFailed(failBean: RequestFailBean)
}
