// Stand-in for the platform's time-control record (com.xuehai.service, not served).
package com.xuehai.service.control;

public class TimeControl {
}
