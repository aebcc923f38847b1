package com.xh.common.exception

/**
 * 自定义异常，message 为展示给用户的提示
 */
open class CustomException(message: String?) : Exception(message)
