/*
 * Runs a callback on the Android main thread, first after initialDelay and then every period,
 * through one RxJava interval subscription held in disposable. start cancels the previous
 * subscription first, so at most one schedule runs per helper.
 */
package com.xh.common.helper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class TimerHelper(
    private val period: Long,
    private val unit: TimeUnit,
    private val initialDelay: Long = period
) {

    private var disposable: Disposable? = null

    fun start(back: () -> Unit) {
        cancel()
        disposable = Observable.interval(initialDelay, period, unit)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                back() // 主线程任务
            }
            .onErrorReturnItem(1L)
            .subscribe()
    }

    fun cancel() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            disposable = null
        }
    }
}
