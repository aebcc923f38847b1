/*
 * Callback interface whose single method receives the double-clicked View.
 */
package com.xh.common.base

import android.view.View

interface OnDoubleClickListener {
    fun onDoubleClick(v: View)
}
