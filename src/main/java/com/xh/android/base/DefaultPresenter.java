/*
 * Empty presenter that fragments can use when they need no presenter logic.
 */
package com.xh.android.base;

public class DefaultPresenter<TView extends BaseView> extends BasePresenter<TView> {
}
