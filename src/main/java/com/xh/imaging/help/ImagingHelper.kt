/*
 * Resolves color resources through the application context held by XhBaseApplication.
 */
package com.xh.imaging.help

import androidx.core.content.ContextCompat

import com.xh.xhcore.common.base.XhBaseApplication

object ImagingHelper {
    @JvmStatic
    fun getColor(id: Int): Int {
        return ContextCompat.getColor(XhBaseApplication.mContext, id)
    }
}
