/*
 * Carries a nullable status from a log-on reply; null when absent.
 */
package com.xh.common.bean

data class LogOnResponse(val status:Int? = null)
