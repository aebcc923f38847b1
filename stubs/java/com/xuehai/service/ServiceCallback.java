// Stand-in for the platform service callbacks (com.xuehai.service, not served).
package com.xuehai.service;

public interface ServiceCallback {
    interface ServerClusterCheck {
    }
}
