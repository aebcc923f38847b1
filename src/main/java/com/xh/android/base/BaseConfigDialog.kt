/*
 * Builds a DialogFragment base whose window setup is driven by one mutable Configuration object.
 * onCreate optionally registers the dialog with EventBus. It then hands the configuration to
 * initConfiguration, so subclasses fill it in before any window exists. Each onStart reads that
 * same object and copies its size, offset, animation, dim and gravity settings onto the dialog
 * window. Fields left at their sentinel values are skipped.
 */
package com.xh.android.base

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.StyleRes

import com.xh.common.R

import org.greenrobot.eventbus.EventBus

abstract class BaseConfigDialog : BaseDialogFragment() {
    /**
     * 新版窗体配置项，此配置项内配置的内容，会对dialog的布局起效果<br/>
     * 优先级低于子类重写[initConfiguration]方法
     */
    private val configuration = Configuration()

    /**
     * Subclasses override this to true to be registered in onCreate and unregistered in onDestroy;
     * both steps read it, so it should not change in between.
     */
    open val isRegisterEventBus: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failed registration, such as EventBus rejecting a class with no subscriber methods, is
        // swallowed so the dialog still opens.
        runCatching {
            if (isRegisterEventBus) {
                EventBus.getDefault().register(this)
            }
        }
        initConfiguration(configuration)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isRegisterEventBus) {
            EventBus.getDefault().unregister(this)
        }
    }


    override fun onStart() {
        super.onStart()

        // With no dialog or no window yet, onStart returns early and the configuration is not
        // applied.
        val dialog = dialog ?: return

        dialog.setCanceledOnTouchOutside(configuration.isCanceledOnTouchOutside)
        dialog.setCancelable(configuration.isCancelable)

        val window = dialog.window ?: return
        val params = window.attributes
        // Zero means keep the window's own size; WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so the defaults still pass, e.g. fullWidth sets width to MATCH_PARENT and the
        // window spans the full width.
        if (configuration.height != 0) {
            params.height = configuration.height
        }

        if (configuration.width != 0) {
            params.width = configuration.width
        }

        // Only the default of -1 skips this.
        if (configuration.marginTop != -1) {
            params.y = configuration.marginTop
        }

        window.attributes = params

        //设置布局消失动画
        if (configuration.dialogAnimation != -1) {
            window.setWindowAnimations(configuration.dialogAnimation)
        }

        //背后遮罩去除（背后的按钮可以进行点击）
        if (configuration.isClearBehind) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Gravity is applied last and on every onStart, so a later change to configuration.gravity
        // takes effect the next time the dialog starts.
        window.setGravity(configuration.gravity)
    }

    /**
     * 如需写死dialog布局参数，替在此重写调用
     */
    protected open fun initConfiguration(configuration: Configuration) = Unit

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Configuration {
        /**
         * 背后遮罩去除（背后的按钮可以进行点击）
         */
        var isClearBehind = false

        /**
         * 弹出窗口位置，默认为中间
         */
        var gravity = Gravity.CENTER

        /**
         * 弹出窗口退出动画
         */
        @StyleRes
        var dialogAnimation = -1

        /**
         * 弹出窗口的样式
         */
        var dialogTheme = R.style.Dialog_default_Style

        /**
         * 默认自适应布局
         */
        var width = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * 默认自适应布局
         */
        var height = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * 控制dialog高度适配问题的属性，外部可以控制，正常情况不需要控制
         */
        var marginTop = -1

        /**
         * 是否允许点击空白处退出当前dialog
         */
        var isCanceledOnTouchOutside = true

        /**
         * 是否允许点击返回按钮退出当前dialog
         */
        var isCancelable = true


        /**
         * Each builder returns the same instance so calls chain, e.g.
         * withGravity(Gravity.BOTTOM).animFromBottom().fullWidth() inside initConfiguration.
         */
        fun withGravity(gravity: Int): Configuration {
            this.gravity = gravity
            return this
        }

        fun animFromBottom(): Configuration {
            dialogAnimation = R.style.AnimBottomInOut
            return this
        }

        fun fullScreen(): Configuration {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

        fun fullWidth(): Configuration {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

        fun fullHeight(): Configuration {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }
    }
}
