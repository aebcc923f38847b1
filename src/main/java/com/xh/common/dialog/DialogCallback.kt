/*
 * Confirm and cancel callback pair; confirm must be implemented, and cancel does nothing by
 * default.
 */
package com.xh.common.dialog

/**
 * 通用弹窗确定和取消回调
 */
abstract class DialogCallback {
    abstract fun onConfirm()
    open fun onCancel() {

    }
}
