// Stand-in for the maker's core library (xhcore, not served): the view side of a presenter.
package com.xh.xhcore.common.base;

public interface IBaseView {
    void showProgress(String... messages);

    void hideProgress();

    void showToast(String msg);

    void requestFailed(String... msgs);
}
