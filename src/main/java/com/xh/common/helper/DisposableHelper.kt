/*
 * Collects RxJava subscriptions in one lazily created CompositeDisposable, so they can be released
 * together.
 */
package com.xh.common.helper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DisposableHelper {

        private val compositeDisposable by lazy { CompositeDisposable() }


    fun addDisposable(disposable: Disposable?) {
        disposable?.let { compositeDisposable.add(it) }
    }

    fun removeDisposable(disposable: Disposable?) {
        // CompositeDisposable.remove also disposes the removed item.
        disposable?.let { compositeDisposable.remove(it) }
    }

    fun removeAll() {
        // clear disposes every held item but keeps the container usable for later adds.
        compositeDisposable.clear()
    }
}
