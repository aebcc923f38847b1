// Stand-in for a GB/T 2260 province or prefecture (com.xhtech.arch xhutils, not served).
package com.xhtech.arch.xhutils.gb2260;

public class Division extends AbstractDivision {
    Division(String code, String name) {
        super(code, name);
    }
}
