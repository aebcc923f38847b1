// Stand-in for the school box server (com.xuehai.service, not served): there is no box here, so box downloads fail at once.
package com.xuehai.service.box;

import com.xuehai.service.ServiceCallback;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

public class BoxServer {
    public static final int CODE_NO_BOX = -1;
    private static final BoxServer INSTANCE = new BoxServer();

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    public void checkBoxStatus(ServiceCallback.ServerClusterCheck callback) {
    }

    public void download(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback) {
        callback.failed(CODE_NO_BOX, "no box server: " + request.url);
    }
}
