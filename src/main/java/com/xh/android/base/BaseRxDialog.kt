/*
 * Adds RxJava request handling to the configurable dialog base. Subscriptions made by autoRequest
 * and autoRequestNoLoading are collected in one DisposableHelper. They are disposed together when
 * the fragment view is destroyed, so in-flight requests stop with the view.
 */
package com.xh.android.base

import com.xh.common.helper.DisposableHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

abstract class BaseRxDialog : BaseConfigDialog() {
    private val disposableHelper by lazy { DisposableHelper() }

    //*******************************************************Disposable管理******************************************************/
    protected fun addDisposable(disposable: Disposable) {
        // Subscriptions that are already disposed have nothing left to cancel, so they are not
        // stored.
        if (!disposable.isDisposed) {
            this.disposableHelper.addDisposable(disposable)
        }
    }

    protected fun clearDisposable() {
        disposableHelper.removeAll()
    }
    //*******************************************************Disposable管理******************************************************/

    //*******************************************************请求公共业务流******************************************************/
    fun <R> withLoading() = RxBusinessHelper.withLoading<R>(this)
    /**
     * The default cancelable is the host activity, which is null while the fragment is detached.
     */
    fun defError(throwable: Throwable, cancelable: Any? = activity) = RxBusinessHelper.defError(throwable, cancelable)
    fun withError(cancelable: Any? = activity) = RxBusinessHelper.withError(cancelable)

    /**
     * 自动业务<br/>
     * 可手动配置onSuccess,onFailed,doFinally 方法
     */
    @JvmOverloads
    fun <R> autoRequest(
            request: Single<R>,
            onSuccess: Consumer<R> = Consumer { },
            onError: Consumer<Throwable> = withError(),
            doFinally: Action = Action { }
    ) {
        // The request is wrapped with this dialog's loading transformer, then the no-loading
        // pipeline handles callbacks and disposal.
        val stream = request.compose(withLoading())
        autoRequestNoLoading(stream, onSuccess, onError, doFinally)
    }

    /**
     * 无loading业务流<br/>
     * 可手动配置onSuccess,onFailed,doFinally 方法
     */
    @JvmOverloads
    fun <R> autoRequestNoLoading(
            request: Single<R>,
            onSuccess: Consumer<R> = Consumer { },
            onError: Consumer<Throwable> = withError(),
            doFinally: Action = Action { }
    ) {
        // Callbacks run in the order success, error, finally, and an exception thrown by onSuccess
        // becomes an error that reaches onError too. Once onErrorResumeNext swallows the error, a
        // failed stream stays open until clearDisposable disposes it. doFinally also runs on that
        // disposal.
        val disposable = request.compose(RxNetHelper.main())
                .doOnSuccess(onSuccess)
                .doOnError(onError)
                .doFinally(doFinally)
                // 拦截错误，防止未处理的错误导致crash
                .onErrorResumeNext(Single.never())
                .subscribe()
        addDisposable(disposable)
    }

    /**
     * 释放资源<br/>
     * Fragment View break, instance still exit<br/>
     * Fragment 的view资源需要释放，但是此时fragment还没被释放
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here also fires each pending request's doFinally action.
        clearDisposable()
    }
    //*******************************************************请求公共业务流******************************************************/
}
