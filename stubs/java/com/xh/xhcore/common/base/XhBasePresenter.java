// Stand-in for the maker's core library (xhcore, not served): presenter holding its view between attach and detach.
package com.xh.xhcore.common.base;

public class XhBasePresenter<V> {
    public V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
