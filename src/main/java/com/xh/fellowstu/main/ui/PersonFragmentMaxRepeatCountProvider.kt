/*
 * Returns MmkvUtils.getMaxRepeatCount() on every call, and the result may be null.
 */
package com.xh.fellowstu.main.ui

import com.xh.common.mmkv.MmkvUtils

object PersonFragmentMaxRepeatCountProvider:()->Int?
{   override fun invoke(): Int? {
        return MmkvUtils.getMaxRepeatCount()}}
