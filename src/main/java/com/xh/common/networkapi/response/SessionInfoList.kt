/*
 * Groups session numbers under a grade; the grade defaults to -1 and the list to empty.
 */
package com.xh.common.networkapi.response

data class SessionInfoList(val grade:Int=-1,val sessionList:List<Int> = arrayListOf())
