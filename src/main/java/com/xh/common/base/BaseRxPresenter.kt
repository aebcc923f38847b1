/*
 * Runs Single requests tied to the presenter's lifetime. autoRequest adds the withLoading
 * transformer and passes on to autoRequestNoLoading, which applies RxNetHelper.main(), attaches
 * the callbacks, absorbs errors and stores the subscription. detach hands every stored Disposable
 * to removeAll.
 */
package com.xh.common.base

import com.xh.android.base.BasePresenter
import com.xh.android.base.BaseView
import com.xh.common.helper.DisposableHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.rx.RxNetHelper
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

open class BaseRxPresenter<TView : BaseView> : BasePresenter<TView>() {
    private val disposableHelper by lazy { DisposableHelper() }

    protected fun addDisposable(disposable: Disposable) {
        // A Disposable that is already disposed is not stored, since it has nothing left to
        // cancel.
        if (!disposable.isDisposed) {
            disposableHelper.addDisposable(disposable)
        }
    }

    protected fun clearDisposable() {
        disposableHelper.removeAll()
    }

    fun <R> withLoading(): SingleTransformer<R, R> = RxBusinessHelper.withLoading(mView)
    fun defError(throwable: Throwable, view: Any? = mView) {
        RxBusinessHelper.defError(throwable, view)
    }
    fun withError(view: Any? = mView): Consumer<Throwable> = RxBusinessHelper.withError(view)
    @JvmOverloads
    fun <R> autoRequest(request: Single<R>, onSuccess: Consumer<R> = Consumer { },
                        onError: Consumer<Throwable> = withError(), onErrorOther: Consumer<Throwable> = Consumer { },
                        doFinally: Action = Action { }) {
        val r = request.compose(withLoading())
        autoRequestNoLoading(r, onSuccess, onError, onErrorOther, doFinally)
    }

    @JvmOverloads
    fun <R> autoRequestNoLoading(request: Single<R>, onSuccess: Consumer<R> = Consumer { },
                                 onError: Consumer<Throwable> = withError(), onErrorOther: Consumer<Throwable> = Consumer { },
                                 doFinally: Action = Action { }) {
        // The two doOnError hooks run in chain order, so onErrorOther runs before onError.
        // onErrorResumeNext(Single.never()) turns any error into a Single that never ends, so
        // subscribe() with no handlers never receives it.
        val d = request.compose(RxNetHelper.main())
                .doOnSuccess(onSuccess).doOnError(onErrorOther).doOnError(onError).doFinally(doFinally)
                .onErrorResumeNext(Single.never()).subscribe()
        addDisposable(d)
    }

    /**
     * super.detach() runs first, then all stored subscriptions are removed.
     */
    override fun detach() {
        super.detach()
        clearDisposable()
    }
}
