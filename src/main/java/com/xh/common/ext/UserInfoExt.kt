/*
 * Checks whether a nullable user id equals the stored user's id; a null id is never self.
 */
package com.xh.common.ext

import com.xh.common.mmkv.MmkvUtils

/**
 * 长整型 userid是本人
 */
fun Long?.isSelf() :Boolean{
  val userId = MmkvUtils.getUserInfo()?.userId?: -10L
  return this != null && userId == this
}
