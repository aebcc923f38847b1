// Stand-in for the GB/T 2260 division record (com.xhtech.arch xhutils, not served).
package com.xhtech.arch.xhutils.gb2260;

public abstract class AbstractDivision {
    private final String code;
    private final String name;

    protected AbstractDivision(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
