/*
 * Base dialog fragment that shows a borderless, transparent dialog built from getLayoutId. It
 * binds views with ButterKnife and then calls initView, initListener and initData in that order.
 * The navigation bar is hidden in landscape and shown in portrait, and this is reapplied on
 * configuration and system UI changes. show and dismiss take state-loss-tolerant paths so they can
 * run after state is saved, and a child LoaderDialogFragment serves as the loading indicator.
 */
package com.xh.android.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.dialog.LoaderDialogFragment;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Context context;
    private LoaderDialogFragment loaderDialogFragment;
    protected View rootView;
    protected Unbinder unbinder;

    public abstract int getLayoutId();

    public void initData() {
    }

    public void initListener() {
    }

    public void initView() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE and ColorDrawable(0) is fully transparent, so only
        // the inflated layout shows; getDialog() must be non-null here, as when the fragment is
        // shown as a dialog.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = getContext();
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        // Kept so onDestroyView can unbind; binding here sets the bound fields before
        // onViewCreated runs the init hooks.
        this.unbinder = ButterKnife.bind(this, this.rootView);
        return this.rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSystemUiVisibility();
        initView();
        initListener();
        initData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSystemUiVisibility();
    }

    // In landscape the navigation bar is hidden (HIDE_NAVIGATION | IMMERSIVE_STICKY), in portrait it is shown
    private void setSystemUiVisibility() {
        View decorView = getDialog().getWindow().getDecorView();
        // Reacts when the system changes the flags, such as a swipe revealing the bars: visibility
        // 0 in landscape re-hides them, and any nonzero flags in portrait are cleared.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                AppMethodBeat.i(49780);
                boolean landscape = XHScreenUtil.getScreenHeight() < XHScreenUtil.getScreenWidth();
                if (landscape && visibility == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else if (!landscape && visibility != 0) {
                    decorView.setSystemUiVisibility(0);
                }
                AppMethodBeat.o(49780);
            }
        });
        if (XHScreenUtil.getScreenHeight() < XHScreenUtil.getScreenWidth()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(0);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    public void show(FragmentManager manager) {
        try {
            // Sets the private mDismissed and mShownByMe fields as DialogFragment.show does, then
            // commits with commitAllowingStateLoss so adding after onSaveInstanceState does not
            // throw; skipped while already showing.
            if (!isShowing()) {
                Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
                dismissed.setAccessible(true);
                dismissed.set(this, false);
                Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
                shown.setAccessible(true);
                shown.set(this, true);
                FragmentTransaction ft = manager.beginTransaction();
                // The class name is the tag, so every instance of one subclass shares the same
                // tag.
                ft.add(this, getClass().getName());
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // If reflection fails, for instance when those private fields are absent, it falls
            // back to the regular show, whose own exception is only printed.
            try {
                e.printStackTrace();
                show(manager, getClass().getName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void dismissDialog() {
        // Dismisses only while the dialog is visible, using the state-loss variant so it works
        // after state is saved.
        if (isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            dismissDialog();
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showLoader(String message) {
        // Any earlier loader is closed first so at most one is shown; the child manager ties it to
        // this dialog's lifecycle.
        closeLoader();
        this.loaderDialogFragment = LoaderDialogFragment.newInstance(message);
        this.loaderDialogFragment.show(getChildFragmentManager());
    }

    public void showLoader() {
        showLoader(null);
    }

    public void closeLoader() {
        // The loader is dismissed only while this dialog itself is showing; otherwise the call
        // does nothing.
        if (this.loaderDialogFragment != null && isShowing()) {
            this.loaderDialogFragment.dismissDialog();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
