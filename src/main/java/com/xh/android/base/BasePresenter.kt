/*
 * Gives each presenter its own main-thread coroutine scope, so coroutines launched on it end when
 * the view detaches.
 */
package com.xh.android.base

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.xhcore.common.base.XhBasePresenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BasePresenter<TView : BaseView> : XhBasePresenter<TView>(), CoroutineScope {


    private val scope = MainScope()

    override fun detach() {
        AppMethodBeat.i(61042)
        runCatching {
            // This cancels the MainScope job through the coroutineContext below; coroutines
            // started on this presenter afterwards are cancelled at once, and any failure here is
            // only printed.
            cancel()
        }.exceptionOrNull()?.printStackTrace()

        AppMethodBeat.o(61042)
    }

    override val coroutineContext: CoroutineContext
        get() {
            AppMethodBeat.i(61037)
            val coroutineContext = scope.coroutineContext
            AppMethodBeat.o(61037)
            return coroutineContext
        }
}
