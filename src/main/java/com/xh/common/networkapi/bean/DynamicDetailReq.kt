/*
 * Only pageNo is mutable; releaseId and updateTime stay fixed once built.
 */
package com.xh.common.networkapi.bean

data class DynamicDetailReq(val releaseId:String, val updateTime:Long, var pageNo:Int)
