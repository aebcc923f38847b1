// Stand-in for ColorBean of the maker's handwriting tool view (not served): one pen colour, maybe locked.
package com.xh.handwritetoolview.beans;

public class ColorBean {

    private final int color;
    private final boolean isLock;

    public ColorBean(int color, boolean isLock) {
        this.color = color;
        this.isLock = isLock;
    }

    public int getColor() {
        return color;
    }

    /** A locked colour is shown but cannot be picked. */
    public boolean isLock() {
        return isLock;
    }
}
