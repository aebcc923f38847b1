// Stand-in for the UT device-id SDK's aid callback (com.ut.device.a, not served).
package com.ut.device;

public interface a {
    void a(int code, String aid);
}
