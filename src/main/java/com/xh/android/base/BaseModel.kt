/*
 * Keeps a flag saying whether the view bound to a model is gone, set by updateViewDestroyed.
 */
package com.xh.android.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.tencent.matrix.trace.core.AppMethodBeat

open class BaseModel {
    var viewDestroyStatus = false
    fun updateViewDestroyed(viewDestroy: BaseView?) {
        AppMethodBeat.i(61510)
        // A null view counts as destroyed; a fragment follows its host activity's isFinishing and
        // reads false once detached; any other view type reads false.
        viewDestroyStatus = when (viewDestroy) {
            null -> {
                true
            }
            is FragmentActivity -> {
                viewDestroy.isFinishing
            }
            is Fragment -> {
                viewDestroy.activity?.isFinishing ?: false
            }
            else -> {
                false
            }
        }
        AppMethodBeat.o(61510)
    }
}
