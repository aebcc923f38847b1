package com.xh.common.helper

/**
 * 权限申请回调接口
 *
 */
interface IPermissionCallBack {
    /**
     * 一旦执行该方法，就认为当前权限获取到授权了
     */
    fun onGranted()
}
