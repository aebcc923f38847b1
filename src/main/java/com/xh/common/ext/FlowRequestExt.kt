/*
 * Wraps a callback-based XHRequestProxy call as a suspending function, lifts a suspending call
 * into a single-value Flow on the IO dispatcher, and collects that flow from a presenter with
 * progress display and error handling. The three can be chained: suspendXhRequest inside
 * loadAsFlow, then passed to sendFlowRequest. Failures travel as a NetworkException holding the
 * RequestFailBean, which formatException unwraps for the view.
 */
package com.xh.common.ext

import com.xh.android.base.BasePresenter
import com.xh.android.base.BaseView
import com.xh.android.bean.RequestFailBean
import com.xh.common.helper.UserSubscriptionHelper
import com.xh.common.networkapi.exception.NetworkException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 描述：对于打破协程中statement之间线性执行的request提供最后一层封装，统一处理异常
 */
suspend inline fun <reified T> suspendXhRequest(
    url: String,
    method: String = "GET",
    data: Any? = null,
    serverType: String = "SA101019"
): T  {
    val proxy = XHRequestProxy.createOkHttp()
    proxy.setServerType(serverType)
    proxy.setUrl(url)
    proxy.setMethod(method)
    if (data != null) {
        proxy.setBodyData(data)
    }
    proxy.setExchangeToMainThread(false)
    UserSubscriptionHelper.registerOkHttp(proxy)
    // The caller suspends until one callback resumes it; the callback and cancellation hook are
    // installed before request() so a response cannot arrive unhandled.
    return suspendCancellableCoroutine<T> { continuation ->
        proxy.setCallback(object : AbstractOnApiListener<T>() {
            override fun onSuccess(data: T) {
                continuation.resume(data)
            }

            override fun onError(bean: RequestFailBean) {
                // The fail bean rides inside the thrown exception so formatException can hand it
                // back unchanged.
                continuation.resumeWithException(
                    NetworkException(
                        "网络请求异常，请联系示例老师",
                        bean
                    )
                )
            }
        })
        // 协程取消时同时取消网络请求
        continuation.invokeOnCancellation {
            proxy.cancel()
        }
        proxy.request()
    }
}

/**
 * 通用发请求的工厂方法，使用该方法创建在IO线程执行的flow
 */
fun <T> loadAsFlow(request: (suspend () -> T)): Flow<T> = flow {
    // Emits exactly one value; an exception thrown by request propagates downstream to
    // sendFlowRequest's catch.
    emit(request())
}.flowOn(Dispatchers.IO)

/**
 * 通用的发请求collect
 */
suspend fun <T> BasePresenter<*>.sendFlowRequest(
    showProgress: Boolean = true,
    request: Flow<T>,
    onStart: () -> Unit = {},
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = { (mView as BaseView?)?.httpFailed(formatException(it)) },
    onComplete: (Throwable?) -> Unit = {},
) {
    // onCompletion sits upstream of catch, so on failure it runs first and receives the throwable;
    // progress is hidden on both success and error, then onError runs.
    request
        .onCompletion {
            if (showProgress)
                (mView as BaseView?)?.hideProgress()
            onComplete(it)
        }
        .onStart {
            if (showProgress)
                (mView as BaseView?)?.showProgress()
            onStart()
        }
        .onEach {
            onSuccess(it)
        }
        .catch {
            onError(it)
        }.collect()    // 调用flow的collect方法触发执行

}

/**
 * Non-network errors get a fresh bean whose customMsg may be null.
 */
fun formatException(e: Throwable): RequestFailBean = when (e) {
    is NetworkException -> e.requestFailBean
    else -> RequestFailBean().apply { this.customMsg = e.message }
}
