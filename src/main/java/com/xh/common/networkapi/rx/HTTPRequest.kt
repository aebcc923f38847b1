/*
 * Builds one HTTP request step by step and turns it into an RxJava Single. A companion factory
 * fixes the method and resolves the URL. Chained setters fill in the server type, timeout and
 * body. create() copies that state into a new XHRequestOkHttpProxy, adds the grade header and
 * registers the proxy with UserSubscriptionHelper. send() hands the proxy and a target Type to
 * RxNetHelper for parsing, while sendTest() skips the proxy and passes mock data to
 * RxNetHelper.test. Call the setters before send or create, because that is when the state is
 * read.
 */
package com.xh.common.networkapi.rx

import com.google.gson.reflect.TypeToken
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.helper.UserSubscriptionHelper
import com.xh.common.networkapi.HttpHeader
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy

import io.reactivex.Single

import java.lang.reflect.Type
import java.util.Locale

/**
 * RxHTTP请求解析类
 *
 * @param method 请求类型
 * @param url 请求地址
 */
class HTTPRequest private constructor(private val method: String, private val url: String) {

    companion object {
        /**
         * 请求Get
         *
         * @param urlOrFormat 请求地址，可以是一段格式化String或者一段有效url
         * @param args 格式化参数，若urlOrFormat为纯url不需要传递任何东西
         */
        @JvmStatic
        fun sendGet(urlOrFormat: String, vararg args: Any?): HTTPRequest {
            AppMethodBeat.i(58142)
            val httpRequest = HTTPRequest("GET", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(58142)
            return httpRequest
        }

        /**
         * 请求Post
         *
         * @param urlOrFormat 请求地址，可以是一段格式化String或者一段有效url
         * @param args 格式化参数，若urlOrFormat为纯url不需要传递任何东西
         */
        @JvmStatic
        fun sendPost(urlOrFormat: String, vararg args: Any?): HTTPRequest {
            AppMethodBeat.i(58144)
            val httpRequest = HTTPRequest("POST", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(58144)
            return httpRequest
        }

        /**
         * 请求Put
         *
         * @param urlOrFormat 请求地址，可以是一段格式化String或者一段有效url
         * @param args 格式化参数，若urlOrFormat为纯url不需要传递任何东西
         */
        @JvmStatic
        fun sendPut(urlOrFormat: String, vararg args: Any?): HTTPRequest {
            AppMethodBeat.i(58148)
            val httpRequest = HTTPRequest("PUT", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(58148)
            return httpRequest
        }

        /**
         * 请求Patch
         *
         * @param urlOrFormat 请求地址，可以是一段格式化String或者一段有效url
         * @param args 格式化参数，若urlOrFormat为纯url不需要传递任何东西
         */
        @JvmStatic
        fun sendPatch(urlOrFormat: String, vararg args: Any?): HTTPRequest {
            AppMethodBeat.i(58155)
            val httpRequest = HTTPRequest("PATCH", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(58155)
            return httpRequest
        }

        /**
         * 请求Delete
         *
         * @param urlOrFormat 请求地址，可以是一段格式化String或者一段有效url
         * @param args 格式化参数，若urlOrFormat为纯url不需要传递任何东西
         */
        @JvmStatic
        fun sendDelete(urlOrFormat: String, vararg args: Any?): HTTPRequest {
            AppMethodBeat.i(58158)
            val httpRequest = HTTPRequest("DELETE", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(58158)
            return httpRequest
        }


        /**
         * Formatting applies only when arguments are given, so a plain URL that contains a literal
         * percent sign passes through unchanged; for example, sendGet("/user/%s/info", 42)
         * resolves to "/user/42/info".
         */
        private fun autoUrl(urlOrFormat: String, vararg args: Any?): String {
            AppMethodBeat.i(58164)
            val realUrl = if (args.isNullOrEmpty()) {
                urlOrFormat
            } else {
                String.format(Locale.getDefault(), urlOrFormat, *args)
            }
            AppMethodBeat.o(58164)
            return realUrl
        }
    }


    /**
     * 服务器类型
     */
    private var serverType = "SA101019"

    /**
     * 请求的超时时间
     */
    private var timeout: Long? = null

    /**
     * 请求的数据体
     */
    private var data: Any? = null

    /**
     * 设置请求的服务器类型
     */
    fun setServerType(serverType: String): HTTPRequest {
        AppMethodBeat.i(67046)
        this.serverType = serverType
        AppMethodBeat.o(67046)
        return this
    }


    /**
     * 设置超时参数
     *
     * @param timeout 超时时长
     */
    fun setTimeout(timeout: Long): HTTPRequest {
        AppMethodBeat.i(67047)
        // The timeout stays null until this is called; create() then does not call setTimeout on
        // the proxy at all.
        this.timeout = timeout
        AppMethodBeat.o(67047)
        return this
    }

    /**
     * 设置请求体数据
     *
     * @param data 数据
     */
    fun setData(data: Any): HTTPRequest {
        AppMethodBeat.i(67048)
        // If this is never called, data stays null and create() still passes that null to
        // setBodyData.
        this.data = data
        AppMethodBeat.o(67048)
        return this
    }

    /**
     * 构建[XHRequestOkHttpProxy]
     */
    fun create(): XHRequestOkHttpProxy {
        AppMethodBeat.i(67049)
        // Each call builds and registers a new proxy, so every send() makes its own request and
        // registration; the grade header is read from HttpHeader now, not when the builder was
        // made.
        val requestProxy = XHRequestOkHttpProxy.createOkHttp()
            .addHeader("grade", HttpHeader.getInstance().getPeriod())
            .setServerType(serverType)
            .setUrl(url)
            .setMethod(method)
            .setBodyData(data)
        timeout?.let {
            requestProxy.setTimeout(it)
        }
        UserSubscriptionHelper.registerOkHttp(requestProxy)
        AppMethodBeat.o(67049)
        return requestProxy;
    }

    /**
     * 发送请求
     * 返回结果通过json解析
     */
    inline fun <reified T> send(): Single<T> {
        AppMethodBeat.i(67050)
        // The anonymous TypeToken subclass records the full generic type of T, such as List<Foo>,
        // which a plain Class cannot carry; because this function is public inline, create() and
        // RxNetHelper.convertRxRequest must stay reachable from public code.
        val result = RxNetHelper.convertRxRequest<T>(
            create(),
            object : TypeToken<T>() {}.type
        )
        AppMethodBeat.o(67050)
        return result
    }

    /**
     * 发送请求
     * 返回结果通过传递[Type]决定如何解析
     *
     * @param type 想要解析成的类型
     */
    fun <T> send(type: Type): Single<T> {
        AppMethodBeat.i(67051)
        // This overload lets callers supply the Type themselves, for example from a TypeToken,
        // including Java code that cannot use reified types.
        val result = RxNetHelper.convertRxRequest<T>(create(), type)
        AppMethodBeat.o(67051)
        return result
    }


    /**
     * 发送请求
     * 结果通过传递[T]决定
     *
     * @param mockData 模拟数据
     */
    inline fun <reified T> sendTest(mockData: Any): Single<T> {
        AppMethodBeat.i(67052)
        // No proxy is created here, so method, URL, server type, timeout and body are all ignored,
        // and only mockData is parsed into T.
        val result = RxNetHelper.test<T>(
            mockData,
            object : TypeToken<T>() {}.type
        )
        AppMethodBeat.o(67052)
        return result
    }
}
