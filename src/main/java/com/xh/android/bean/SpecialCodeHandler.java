/*
 * Process-wide slot for one pluggable ISpecialCodeHandler that decides whether a
 * UniversalErrorBean was handled for an activity. The nested Holder class creates the single
 * instance the first time getInstance() is called.
 */
package com.xh.android.bean;

import androidx.fragment.app.FragmentActivity;

public class SpecialCodeHandler {
    public static SpecialCodeHandler getInstance() {
        return Holder.instance;
    }

    public interface ISpecialCodeHandler {
        boolean handleSpecialCode(UniversalErrorBean universalErrorBean, FragmentActivity activity);
    }

    private static class Holder {
        private static SpecialCodeHandler instance = new SpecialCodeHandler();
    }

    /**
     * Null until setSpecialCodeHandler is called. A later call replaces the earlier handler.
     */
    ISpecialCodeHandler specialCodeHandler;

    public ISpecialCodeHandler getSpecialCodeHandler() {
        return specialCodeHandler;
    }

    public void setSpecialCodeHandler(ISpecialCodeHandler specialCodeHandler) {
        this.specialCodeHandler = specialCodeHandler;
    }
}
