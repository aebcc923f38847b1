/*
 * Stores key-value data in MMKV, by default in the instance opened with MmkvUtils.MMKV_ID, which
 * getMMKV opens on first use. Each reader and writer also takes an MMKV argument that defaults to
 * getMMKV(), so a caller can target another instance. When the instance is null, reads return the
 * given default and writes do nothing.
 */
package com.xh.common.mmkv

import com.tencent.mmkv.MMKV
import com.xh.common.helper.GsonHelper

/**
 * MMKV 读写封装：默认空间为 [MmkvUtils.MMKV_ID]，未初始化时读返回默认值、写被忽略
 */
object MMKVHelper {

    /**
     * Stays null when opening fails, so each later getMMKV call tries init again.
     */
    private var defaultMMKV: MMKV? = null

    @JvmStatic
    fun init() {
        defaultMMKV = runCatching { MMKV.mmkvWithID(MmkvUtils.MMKV_ID) }.getOrNull()
    }

    @JvmStatic
    fun getMMKV(): MMKV? {
        if (defaultMMKV == null) init()
        return defaultMMKV
    }

    /**
     * 基本类型直接存储，其他对象存为json，null 删除该key
     */
    @JvmStatic
    @JvmOverloads
    fun put(key: String, value: Any?, mmkv: MMKV? = getMMKV()) {
        mmkv ?: return
        // Int is matched before Long, so it is stored as an int. Types without a branch here, such
        // as Short, are stored as JSON strings.
        when (value) {
            null -> mmkv.removeValueForKey(key)
            is String -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            else -> mmkv.encode(key, GsonHelper.toJson(value))
        }
    }

    /**
     * 对象以json存储
     */
    @JvmStatic
    @JvmOverloads
    fun putKv(key: String, value: Any?, mmkv: MMKV? = getMMKV()) {
        // Unlike put, every value goes through GsonHelper.toJson, including primitives and null,
        // and nothing is removed.
        mmkv?.encode(key, GsonHelper.toJson(value))
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defValue: String, mmkv: MMKV? = getMMKV()): String =
        mmkv?.decodeString(key, defValue) ?: defValue

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defValue: Int, mmkv: MMKV? = getMMKV()): Int = mmkv?.decodeInt(key, defValue) ?: defValue

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defValue: Long, mmkv: MMKV? = getMMKV()): Long = mmkv?.decodeLong(key, defValue) ?: defValue

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean, mmkv: MMKV? = getMMKV()): Boolean =
        mmkv?.decodeBool(key, defValue) ?: defValue

    @JvmStatic
    @JvmOverloads
    fun contains(key: String, mmkv: MMKV? = getMMKV()): Boolean = mmkv?.containsKey(key) ?: false

    @JvmStatic
    @JvmOverloads
    fun remove(key: String, mmkv: MMKV? = getMMKV()) {
        mmkv?.removeValueForKey(key)
    }

    @JvmStatic
    fun clear(mmkv: MMKV? = getMMKV()) {
        mmkv?.clearAll()
    }
}
