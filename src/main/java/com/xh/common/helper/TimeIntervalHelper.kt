/*
 * Throttles repeated actions: canDo lets one call through per interval and records its time in
 * lastTime, which reset clears and skipFirst sets to now.
 */
package com.xh.common.helper

import java.util.concurrent.TimeUnit

class TimeIntervalHelper @JvmOverloads constructor(initialTime: Long = 1L, unit: TimeUnit = TimeUnit.SECONDS) {

  private val intervalTime: Long // 间隔时间，默认1秒钟
  private var lastTime // 上一次操作的时间
      = 0L

  init {
    this.intervalTime = unit.toMillis(initialTime)
  }

  /**
   * 默认是操作间隔为 1秒
   *
   */
  fun canDo(): Boolean {
    val currentTime = System.currentTimeMillis()
    // Elapsed time outside 0..interval passes, so a backwards clock change never blocks; e.g. with
    // a 1000 ms interval and last 5000, a call at 5600 is refused and one at 6200 is accepted.
    val canDo = currentTime - lastTime >= 0 && currentTime - lastTime <= intervalTime//处理时间修改总是异常的问题
    if (!canDo) {
      lastTime = currentTime
      return true
    }
    return false
  }

  /**
   * 重置操作间隔
   */
  fun reset() {
    setLastTime(0)
  }

  fun skipFirst() {
    setLastTime(System.currentTimeMillis())
  }

  fun setLastTime(lastTime: Long) {
    this.lastTime = lastTime
  }

}
