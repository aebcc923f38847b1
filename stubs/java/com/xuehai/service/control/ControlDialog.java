// Stand-in for the platform's control dialog (com.xuehai.service, not served): only its callback is used.
package com.xuehai.service.control;

public class ControlDialog {
    public interface ControlCallBack {
        void onSure();

        void onExit();
    }
}
