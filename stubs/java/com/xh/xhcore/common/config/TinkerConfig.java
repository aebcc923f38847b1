// Stand-in for the maker's core library (not served): hot-patch settings; no patching happens here.
package com.xh.xhcore.common.config;

public class TinkerConfig {
    private boolean tinkerEnable;
    private boolean patchRestartOnScreenOff;
    private boolean patchRollbackOnScreenOff;

    public TinkerConfig setTinkerEnable(boolean enable) {
        this.tinkerEnable = enable;
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean restart) {
        this.patchRestartOnScreenOff = restart;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean rollback) {
        this.patchRollbackOnScreenOff = rollback;
        return this;
    }
}
