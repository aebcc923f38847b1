/*
 * Supplies app-start settings through two AppConfig overrides: a Tinker config with the enable
 * flag and both screen-off flags set to true, and a fixed string used as the formatted build time.
 */
package com.xh.fellowstu.app

import com.xh.common.app.AppConfig
import com.xh.xhcore.common.config.TinkerConfig

/**
 *个人端app配置 用于初始化app
 */
class AppFellowConfig : AppConfig() {

    override fun getTinkerConfig(): TinkerConfig {
        return TinkerConfig().setTinkerEnable(true).setPatchRestartOnScreenOff(true).setPatchRollbackOnScreenOff(true)
    }

    override fun getBuildTimeMillisFormatted(): String {
        return "20250815/17:20:56.479"
    }
}
