package com.xh.common.networkapi

import com.xh.common.databaseapi.Bean
import com.xh.common.networkapi.listener.AbstractOnApiListener

/**
 * Handwriting-standard draft saving. The result is reported through the listener, not returned.
 */
interface HandWriteApi {
    /**
     * 保存手写标准草稿
     *
     * @param bean     草稿实体
     * @param cacheUrl 缓存地址
     * @param id       id
     * @param listener 回调接口
     */
    fun addDrafts(bean: Bean, cacheUrl: String, id: String?, listener: AbstractOnApiListener<String>)
}
