/*
 * Holds the integer account-status codes, an action name string and the two log-on result codes
 * shared by the sockpuppet package.
 */
package com.xh.fellowstu.sockpuppet

object SockpuppetConst {

    //马甲账号状态:未占用
    public const val STATUS_NORMAL = 0

    //马甲账号状态:占用中
    public const val STATUS_TAKEN = 1

    //马甲账号状态:已使用
    public const val STATUS_USED = 2

    //马甲账号状态:选中
    public const val STATUS_SELECTED = 3

    public const val ACTION_SOCKPUPPET_LOG_ON = "ACTION_SOCKPUPPET_LOG_ON"

    public const val LOG_SUCCESS = 1;
    public const val LOG_FAILED = 2;
}
