/*
 * Wraps one lazily created Gson instance for converting objects to and from JSON. The reified
 * helpers build the target type from an anonymous TypeToken, so generic types such as List<Foo>
 * keep their element type. fromJson and fromJsonExt return null on any failure, while
 * fromJsonWithError and fromJsonJava let Gson's exceptions through.
 */
package com.xh.common.helper

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Gson工具类
 * 提供对Gson的封装，包括序列化和反序列化操作
 */
object GsonHelper {
    //懒加载Gson实例
    val gson by lazy { Gson() }

    //将对象转换为JSON字符串
    fun toJsonExt(src: Any?) = toJson(src)

    //将JSON字符串转换为对象
    inline fun <reified T> String?.fromJsonExt(): T? {
        return kotlin.runCatching { gson.fromJson<T>(this, object : TypeToken<T>() {}.type) }.getOrNull()
    }

    //获取类型的Gson类型
    inline fun <reified T> gsonTypeOf(): Type = object : TypeToken<T>() {}.type

    //将JSON字符串转换为对象
    @JvmStatic
    inline fun <reified T> fromJson(json: String?): T? {
        return kotlin.runCatching { gson.fromJson<T>(json, object : TypeToken<T>() {}.type) }.getOrNull()
    }

    //将JSON字符串转换为对象，如果转换出错则抛出异常
    @JvmStatic
    @Throws(JsonSyntaxException::class)
    inline fun <reified T> fromJsonWithError(json: String?): T = gson.fromJson(json, object : TypeToken<T>() {}.type)

    //将JSON字符串转换为对象
    @JvmStatic
    fun <T> fromJsonJava(json: String?, type: Type): T? {
        return gson.fromJson(json, type)
    }

    //将对象转换为JSON字符串
    @JvmStatic
    fun toJson(src: Any?): String {
        // If serialization throws, this falls back to the object's toString(), or to an empty
        // string for null input.
        return runCatching { gson.toJson(src) }.getOrDefault(src?.toString() ?: "")
    }
}
