/*
 * Returns MmkvUtils.maxRepeatReleaseCount on every call, and the result may be null.
 */
package com.xh.fellowstu.main.ui

import com.xh.common.mmkv.MmkvUtils

object PersonFragmentMaxRepeatReleaseCountProvider:()->Int?
{   override fun invoke(): Int? {
        return MmkvUtils.maxRepeatReleaseCount}}
