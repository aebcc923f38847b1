package com.xh.common.networkapi.exception

import com.xh.android.bean.RequestFailBean
import com.xh.common.exception.CustomException

/**
 * 网络异常
 *
 * 二次封装
 */
class XHNetException(val failBean: RequestFailBean) : CustomException(failBean.tipInfo)
