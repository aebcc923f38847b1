/*
 * Wraps Rx Single requests with an optional loading indicator and a shared error handler, then
 * subscribes them. withLoading picks a loading transformer from the runtime type of the passed
 * view, and defError maps each exception type to a user-facing reaction. autoRequest adds loading
 * and then hands off to autoRequestNoLoading, which switches schedulers, attaches the callbacks
 * and subscribes. After onError runs, the error is replaced by a Single that never ends, so no
 * error reaches the bare subscribe(). The short overloads only forward, filling in no-op callbacks
 * and withError for the same view.
 */
package com.xh.common.helper

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseDialogFragment
import com.xh.android.base.BaseView
import com.xh.android.utils.Utils
import com.xh.common.exception.CustomException
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.exception.XHNetException
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.http.strategy.LogUtils
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Rx相关
 */
object RxBusinessHelper {

    fun <T> withLoading(view: Any? = null): SingleTransformer<T, T> {
        // Branch order matters: an object that is both an IBaseView and a View gets
        // showProgress/hideProgress, not the enable toggle. Any other type, including null, gets a
        // pass-through transformer, so the request runs with no loading UI.
        return when (view) {
            is IBaseView -> RxNetHelper.loading(object : RxNetHelper.NetLoadingCallback {
                override fun startRequest() {
                    view.showProgress()
                }

                override fun finishRequest() {
                    view.hideProgress()
                }
            })
            is View -> {
                withLoadingByView(view)
            }
            is BaseDialogFragment -> RxNetHelper.loading(object : RxNetHelper.NetLoadingCallback {
                override fun startRequest() {
                    view.showLoader()
                }

                override fun finishRequest() {
                    view.closeLoader()
                }
            })
            else -> SingleTransformer { it }
        }
    }

    /**
     * The view is disabled at start and enabled again at finish, for example to stop a button
     * being tapped twice while its request runs. A null view makes both calls do nothing.
     */
    fun createLoadingCallback(view: View?) = object : RxNetHelper.NetLoadingCallback {
        override fun startRequest() {
            view?.isEnabled = false
        }

        override fun finishRequest() {
            view?.isEnabled = true
        }
    }

    fun <T> withLoadingByView(view: View?): SingleTransformer<T, T> {
        return RxNetHelper.loading(createLoadingCallback(view))
    }

    fun withError(view: Any? = null): Consumer<Throwable> {
        return Consumer {
            defError(it, view)
        }
    }

    /**
     * UserEmptyException only tells UserManager and shows no toast. For XHNetException the
     * BaseView check comes before FragmentActivity, and any other view, including null, falls back
     * to a toast of the failure message. Every branch then logs the message and prints the stack
     * trace.
     */
    fun defError(throwable: Throwable, view: Any? = null) {

        when (throwable) {
            is UserEmptyException -> {
                UserManager.getInstance().onGetUserInfoFailed()
            }
            is XHNetException -> {
                when (view) {
                    is BaseView -> {
                        view.httpFailed(throwable.failBean)
                    }
                    is FragmentActivity -> {
                        Utils.httpFailed(view, throwable.failBean)
                    }
                    else -> {
                        ToastHelper.showToast(Utils.getHttpFailedMsg(throwable.failBean))
                    }
                }
            }
            is CustomException -> {
                // A CustomException with a null message shows an empty toast.
                ToastHelper.showToast(throwable.message ?: "")
            }
            is NullPointerException -> {
                ToastHelper.showToast("当前操作出现未知错误，请稍候再试")
            }
            else -> {
                ToastHelper.showToast("网络异常，请稍候再试")
            }
        }
        LogUtils.e("RxBusinessHelper", "withError: " + throwable.message)
        throwable.printStackTrace()
    }

    fun <R> autoRequest(
        view: Any? = null,
        request: Single<R>,
        onSuccess: Consumer<R> = Consumer {},
        onError: Consumer<Throwable> = withError(view),
        doFinally: Action = Action {}
    ): Disposable {

        // The loading transformer wraps the raw request first, so its start and finish bracket the
        // request and not the callbacks added afterwards.
        return autoRequestNoLoading(view, request.compose(withLoading(view)), onSuccess, onError, doFinally)

    }

    fun <R> autoRequestNoLoading(
        view: Any? = null,
        request: Single<R>,
        onSuccess: Consumer<R> = Consumer {},
        onError: Consumer<Throwable> = withError(view),
        doFinally: Action = Action {}
    ): Disposable {
        // onSuccess or onError runs first, then doFinally. onErrorResumeNext(Single.never()) comes
        // after them so both still see the real outcome. After that it swallows the error, because
        // subscribe() has no error consumer and RxJava would otherwise pass the error on to
        // RxJavaPlugins.
        return request
            .compose(RxNetHelper.main())
            .doOnSuccess(onSuccess)
            .doOnError(onError)
            .doFinally(doFinally)
            .onErrorResumeNext(
                Single.never()
            )
            .subscribe()
    }

    /**
     * Subscribes with no callbacks and no scheduler change, drops any error silently and does not
     * return the Disposable.
     */
    fun <R> safeRun(
        request: Single<R>
    ) {
        request.onErrorResumeNext(Single.never()).subscribe()
    }


    /**
     * Forwards with no-op success and finally actions and withError() with no view, so errors end
     * in a toast.
     */
    fun <R> autoRequest(request: Single<R>): Disposable {
        return autoRequest(null, request, Consumer { }, withError(), Action { })
    }

    fun <R> autoRequest(view: Any? = null, request: Single<R>): Disposable {
        return autoRequest(view, request, Consumer { }, withError(view), Action { })
    }

    fun <R> autoRequest(view: Any? = null, request: Single<R>, onSuccess: Consumer<R>): Disposable {
        return autoRequest(view, request, onSuccess, withError(view), Action { })
    }

    fun <R> autoRequest(
        view: Any? = null,
        request: Single<R>,
        onSuccess: Consumer<R>,
        onError: Consumer<Throwable>
    ): Disposable {
        return autoRequest(view, request, onSuccess, onError, Action { })
    }

    /**
     * Same as the autoRequest overloads, but with no loading transformer, so the UI shows nothing
     * while the request runs.
     */
    fun <R> autoRequestNoLoading(request: Single<R>): Disposable {
        return autoRequestNoLoading(null, request, Consumer { }, withError(), Action { })
    }

    fun <R> autoRequestNoLoading(view: Any? = null, request: Single<R>): Disposable {
        return autoRequestNoLoading(view, request, Consumer { }, withError(view), Action { })
    }

    fun <R> autoRequestNoLoading(view: Any? = null, request: Single<R>, onSuccess: Consumer<R>): Disposable {
        return autoRequestNoLoading(view, request, onSuccess, withError(view), Action { })
    }

    fun <R> autoRequestNoLoading(
        view: Any? = null,
        request: Single<R>,
        onSuccess: Consumer<R>,
        onError: Consumer<Throwable>
    ): Disposable {
        return autoRequestNoLoading(view, request, onSuccess, onError, Action { })
    }

}
