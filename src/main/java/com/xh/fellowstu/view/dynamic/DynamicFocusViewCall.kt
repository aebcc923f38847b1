/*
 * Receives row taps and follow-button taps from the recommendation grid in DynamicFocusEmptyView.
 */
package com.xh.fellowstu.view.dynamic

import android.view.View

import com.xh.common.networkapi.response.RecommendationUser

interface DynamicFocusViewCall {
    fun onLookUser(uid: Long?)
    fun onUserFocusChange(user: RecommendationUser, view: View?)
}
