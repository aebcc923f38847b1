/*
 * Base fragment that inflates a subclass layout, binds views with ButterKnife, optionally
 * subscribes to EventBus and then runs initView, initListener and initData in that order.
 * Progress, toast and HTTP-failure calls go to the host activity or to utility classes. The
 * presenter comes from initPresenter_2 through the base class. Private flags combine
 * setUserVisibleHint, onActivityCreated and onPause into first-visible, visible, first-invisible
 * and invisible callbacks, so pager pages can defer work until the user actually sees them.
 */
package com.xh.android.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.xh.android.bean.RequestFailBean;
import com.xh.android.utils.ToastUtils;
import com.xh.android.utils.Utils;
import com.xh.common.R;
import com.xh.xhcore.common.base.XhBaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<TView extends BaseView, TPresenter extends BasePresenter<TView>>
        extends XhBaseFragment implements BaseView {

    protected Context context;
    protected View rootView;
    protected TextView titleText;
    protected ImageView leftImage;


    /**
     * The base class asks for an untyped presenter; this forwards to initPresenter_2 so subclasses
     * can return their typed one.
     */
    @Override
    public XhBasePresenter initPresenter() {
        return initPresenter_2();
    }

    /**
     * Returns null unless overridden, so a subclass that needs a presenter must override this.
     */
    public TPresenter initPresenter_2() {
        return null;
    }

    /**
     * Casts whatever the base class holds, which is the object initPresenter_2 returned.
     */
    public TPresenter getPresenter() {
        return (TPresenter) super.getPresenter();
    }

    /**
     * Inflates layoutId() without attaching to the container because the fragment manager attaches
     * it. The same view is stored in mRootView for the base class and in rootView for initView
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(layoutId(), container, false);
        // The isRegistered check keeps a recreated view from registering the same fragment twice,
        // which EventBus rejects with an exception.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ButterKnife.bind(this, rootView);
        mRootView = rootView;
        return rootView;
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * Views must be found before listeners are set on them, and both before initData fills them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
    }

    protected void initData() {

    }

    protected void initListener() {

    }

    /**
     * Both views are optional: findViewById returns null when the layout lacks these ids, which is
     * why setTitle checks for null.
     */
    @Override
    public void initView() {
        titleText = (TextView) rootView.findViewById(R.id.titleText);
        leftImage = (ImageView) rootView.findViewById(R.id.leftImage);
    }

    protected void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Only a BaseActivity host shows progress; any other host ignores the call.
     */
    @Override
    public void showProgress(String... text) {
        try {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showProgress(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        try {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 吐司
     */
    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Deprecated
    @Override
    public void requestFailed(String... strings) {
        super.requestFailed(strings);
    }

    /**
     * getActivity() is null once the fragment is detached, so a failure arriving late is dropped.
     */
    @Override
    public void httpFailed(RequestFailBean bean) {
        if (getActivity() != null) {
            Utils.httpFailed((AppCompatActivity) getActivity(), bean);
        }
    }

    /**
     * Unregisters in onDestroy, not onDestroyView, so events keep arriving while the view is torn
     * down but the fragment still exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Subclasses return true to subscribe; the same answer controls both registration and
     * unregistration.
     */
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Marks the fragment ready for visibility callbacks and resets both first-time flags. If the
     * hint was already true, initPrepare fires onFirstUserVisible now.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFirstInvisible = true;
        isFirstVisible = true;
        isPrepared = true;
        initPrepare();
    }

    private boolean isVisibleToUser;
    private boolean isPrepared;
    private boolean isFirstInvisible = true;
    private boolean isFirstVisible = true;

    /**
     * Replays a visible hint that arrived before onActivityCreated, which setUserVisibleHint
     * skipped.
     */
    private synchronized void initPrepare() {
        if (isVisibleToUser) {
            isFirstVisible = false;
            onFirstUserVisible();
        }
    }

    /**
     * Hints that arrive before preparation are only stored. For example, a pager page gets true,
     * then the activity is created and onFirstUserVisible fires. A later false fires
     * onFirstUserInvisible, and a later true fires onUserVisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isPrepared) {
            return;
        }

        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    /**
     * Pausing while the page is the visible one counts as going invisible, without consuming the
     * first-invisible flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPrepared && getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    /**
     * True once onFirstUserVisible has run, through either setUserVisibleHint or initPrepare.
     */
    protected boolean isExecuteFirstVisible() {
        return !isFirstVisible;
    }

    protected void onFirstUserVisible() {

    }

    protected void onUserVisible() {

    }

    protected void onFirstUserInvisible() {

    }

    protected void onUserInvisible() {
    }
}
