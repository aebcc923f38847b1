/*
 * Turns a callback-based HTTP request proxy into an RxJava Single: the response string is passed
 * through when the target type is String, otherwise parsed with Gson. Network failures become
 * XHNetException and parse failures become CustomException, and both are emitted only while the
 * emitter is undisposed. Transformers move results to the Android main thread and wrap a
 * subscription with start and finish loading callbacks, which run on the main thread through
 * runMainThread.
 */
package com.xh.common.networkapi.rx

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.exception.CustomException
import com.xh.common.networkapi.exception.XHNetException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.reflect.Type

object RxNetHelper {

    /**
     * Reified capture keeps generic arguments: jsonTypeToken<List<Foo>>() yields the parameterized
     * List<Foo> type, which a plain class literal loses to erasure.
     */
    inline fun <reified T : Any> jsonTypeToken(): Type = object : TypeToken<T>() {}.type

    private val gson: Gson by lazy { Gson() }

    private const val TAG ="RxNetHelper"

    /**
     * convert XHRequestOkHttp to Single
     *
     * @param isDisposeCancel  when the single dispose happened,whether the request Okhttp should be canceled.
     * @param type the json return type
     */
    fun <T> convertRxRequest(
        requestProxy: XHRequestOkHttpProxy,
        type: Type,
        isDisposeCancel: Boolean = false
    ): Single<T> = Single.create { emitter ->
        with(requestProxy) {
            // Set along with callback before request() starts the call. Delivery to the main
            // thread is chosen downstream, for example with main().
            exchangeToMainThread = false
            callback =
                object : AbstractOnApiListener<String>() {
                    override fun onSuccess(data: String?) {
                        // A null body becomes "", so a String type emits an empty string. For
                        // other types Gson returns null on empty input, which lands in the null
                        // branch below.
                        val jsonData = data ?: ""
                        try {
                            if (isTypeString(type)) {
                                // Unchecked cast, valid only because isTypeString matched the raw
                                // String class.
                                emitter.onSuccess(jsonData as T)
                            } else {
                                val value = gson.fromJson<T>(jsonData, type)
                                if (value == null) {
                                    val isEmpty = data?.isEmpty() ?: true
                                    LogUtils.e(
                                        TAG,
                                        "解析请求返回值出现了null（type=${type} data={${
                                            if (isEmpty) "数据为空" else "数据不为空"
                                        }}）"
                                    )
                                    // Thrown inside the try, so the catch below logs a second time
                                    // and emits a new CustomException through safeOnError.
                                    throw CustomException("服务器数据异常，请稍候再试")
                                } else {
                                    emitter.onSuccess(value)
                                }
                            }

                        } catch (e: Exception) {
                            val isEmpty = data?.isEmpty() ?: true
                            LogUtils.e(
                                TAG,
                                "解析请求返回值 Gson 解析失败了（type=${type} data={${
                                    if (isEmpty) "数据为空" else "数据不为空"
                                }}）"
                            )
                            e.printStackTrace()
                            // Errors go through safeOnError because calling onError after disposal
                            // would send them to RxJavaPlugins' global handler.
                            safeOnError(emitter,CustomException("服务器数据异常，请稍候再试"))
                        }
                    }

                    override fun onError(bean: RequestFailBean) {
                        safeOnError(emitter,XHNetException(bean))
                    }
                }
            request()
            // The hook is registered only when requested. Without it, disposing leaves the HTTP
            // call running and its later result is dropped by the emitter.
            if (isDisposeCancel) {
                emitter.setCancellable {
                    if (!isCanceled()) {
                        cancel()
                    }
                }
            }
        }
    }

    /**
     * An XHNetException keeps its original fail bean. Any other throwable gets a new bean with its
     * message, possibly null, copied into both tipInfo and customMsg.
     */
    fun toRequestFailBean(t: Throwable): RequestFailBean =
        if (t is XHNetException) {
            t.failBean
        } else {
            RequestFailBean().run {
                tipInfo = t.message
                customMsg = t.message
                this
            }
        }


    /**
     * use only test
     */
    fun <T> test(mockData: Any, type: Type): Single<T> =
        Single.just(gson.toJson(mockData)).map { data ->
            if (isTypeString(type)) {
                data as T
            } else {
                // Round-trips mockData through JSON like convertRxRequest does, so a null result
                // and a parse error both end as CustomException.
                try {
                    gson.fromJson<T>(data, type) ?: throw CustomException("服务器数据异常，请稍候再试")
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw CustomException("服务器数据异常，请稍候再试")
                }
            }
        }


    fun safeOnError(emitter: SingleEmitter<*>, t: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(t)
        }
    }

    /**
     * Only the raw String class matches. Parameterized types and other CharSequence types go
     * through Gson.
     */
    fun isTypeString(type: Type): Boolean =
        (type is java.lang.Class<*> && "java.lang.String" == type.canonicalName)

    fun <T> main(): SingleTransformer<T, T> =
        SingleTransformer { single ->
            single.observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * Any value that is not a NetLoadingCallback, including null, yields a pass-through
     * transformer.
     */
    fun <T> composeLoading(loadingCallback:Any?):SingleTransformer<T,T> =
        if (loadingCallback is NetLoadingCallback) {
            loading(loadingCallback)
        } else {
            SingleTransformer { it }
        }

    fun <T> loading(loadingCallback:NetLoadingCallback): SingleTransformer<T, T> =
        SingleTransformer { single ->
            with(loadingCallback){
                // doFinally fires after success, error or dispose, so every startRequest is paired
                // with one finishRequest.
                single.doOnSubscribe {
                    runMainThread { startRequest() }
                }.doFinally {
                    runMainThread { finishRequest() }
                }
            }
        }

    /**
     * myLooper() is null on threads without a looper, which gives false.
     */
    fun isManThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()

    /**
     * On the main thread the runnable runs synchronously. Elsewhere it is posted and runs later,
     * after the caller continues.
     */
    fun runMainThread(runnable: Runnable) {
        if (isManThread()) {
            runnable.run()
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(runnable)
        }
    }

    fun runMainThread(block:()->Unit):Unit = runMainThread(Runnable(block))

    fun runMainThreadSafe(runnable: Runnable) {
        runMainThread(
            Runnable {
                // Exceptions from the runnable are swallowed and the Result is discarded.
                runCatching {
                    runnable.run()
                }
            }
        )
    }


    interface NetLoadingCallback {
        fun startRequest()

        fun finishRequest()
    }

}
