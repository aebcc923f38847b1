/*
 * Keeps one shared, lazily created instance holding a period value and turns that value into a
 * list of four grade numbers. getInstance creates the instance under a lock on the class. Callers
 * change the period with setPeriod, and getCurrentGrades reads it on every call, so each list
 * reflects the latest setting.
 */
package com.xh.common.networkapi;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP HEADER模块
 */
public class HttpHeader {

    /**
     * Starts at 20, which getCurrentGrades maps to 20, 21, 22, 23.
     */
    private int period = 20;
    private static HttpHeader sInstance = null;

    private HttpHeader() {
    }

    /**
     * The null check and the creation both run while the class lock is held, so concurrent first
     * calls still end up sharing one instance.
     */
    public static HttpHeader getInstance() {
        synchronized (HttpHeader.class) {
            if (sInstance == null) {
                sInstance = new HttpHeader();
            }
            return sInstance;
        }
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
    
    /**
     * Builds a new list on each call. A period of 30 gives [30, 31, 32, 33]. A period of 20, or
     * any other value such as 0 or 25, gives [20, 21, 22, 23].
     */
    public List<Integer> getCurrentGrades() {
        List<Integer> result = new ArrayList<>();
        switch (period) {
            case 30:
                result.add(30);
                result.add(31);
                result.add(32);
                result.add(33);
                break;
            case 20:
                result.add(20);
                result.add(21);
                result.add(22);
                result.add(23);
                break;
            default:
                result.add(20);
                result.add(21);
                result.add(22);
                result.add(23);
                break;
        }
        return result;
    }
}
