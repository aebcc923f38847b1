/*
 * Lets an implementer hand out its range filter view, which may be null.
 */
package com.xh.fellowstu.main.contract

import android.view.View

interface ThemeMainControl {
    fun getRangeFilterView(): View?
}
