// Stand-in for the platform file-service requests (com.xuehai.service, not served).
package com.xuehai.service.file;

public class FileServiceStatus {
    public static class DownRequest {
        public final String url;
        public final String savePath;

        public DownRequest(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }
    }
}
