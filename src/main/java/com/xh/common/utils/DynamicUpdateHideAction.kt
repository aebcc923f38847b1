package com.xh.common.utils

/**
 * desc ：标记会使动态隐藏的更新动作
 */
sealed interface DynamicUpdateHideAction
