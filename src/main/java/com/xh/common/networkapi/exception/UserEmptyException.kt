/*
 * Exception with a fixed message passed to CustomException, and no other state.
 */
package com.xh.common.networkapi.exception

import com.xh.common.exception.CustomException

class UserEmptyException : CustomException("用户数据为空，请重新登录") {

}
