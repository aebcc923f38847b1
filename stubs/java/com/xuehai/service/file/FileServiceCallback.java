// Stand-in for the platform file-service callbacks (com.xuehai.service, not served).
package com.xuehai.service.file;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

public interface FileServiceCallback {
    interface Download {
        void beforeStart(boolean internal, XHDownloadOkHttpProxy task);

        void failed(int requestCode, String msg);

        void success(String response);
    }
}
