/*
 * Abstract base screen that joins a typed presenter, a shared title bar, a loading overlay and an
 * optional EventBus subscription to the XhBaseActivity lifecycle. onCreate registers with
 * EventBus, runs initListener and initData, then starts a storage-permission check whose callback
 * does one-time setup and calls workAfterFilePermission; onRestart repeats the check. Subclasses
 * call setXHContentView to inflate getLayoutResId, bind views and style the status bar, and
 * initView to pick up the title bar views. showProgress and hideProgress toggle a single lazily
 * created overlay above rootView.
 */
package com.xh.android.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.RequestFailBean;
import com.xh.android.utils.ToastUtils;
import com.xh.android.utils.Utils;
import com.xh.android.view.DefaultLoaderLayout;
import com.xh.common.R;
import com.xh.common.app.AppManager;
import com.xh.common.helper.PermissionHeleper;
import com.xh.common.mmkv.MmkvUtils;
import com.xh.xhcore.common.base.XhBaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.oom.OOMHelper;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XhPermissionUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<TView extends BaseView, TPresenter extends BasePresenter<TView>> extends XhBaseActivity implements BaseView {
    protected Context context;
    protected ImageView leftImage;
    private DefaultLoaderLayout loaderLayout;
    protected TextView rightText;
    protected View rootView;
    protected TextView titleText;

    public TPresenter initPresenter_2() {
        return null;
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    public boolean isRegisterEventBus() {
        return false;
    }

    protected void setTitle(String title) {
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(title);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set for anything the superclass
        // runs during its own onCreate.
        this.context = this;
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy both ask isRegisterEventBus, so an
        // override must return a constant value to keep the two calls paired.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        initListener();
        initData();
        checkFilePermission();
    }

    private void checkFilePermission() {
        // Sampled before the permission helper runs, so the callback can tell whether storage
        // access was already held when this check began.
        boolean hasPermission = XhPermissionUtil.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE");
        PermissionHeleper.INSTANCE.checkFilePermission(this, () -> {
            // Storage was only just granted: run the initialisation that needs it
            if (!hasPermission) {
                MmkvUtils.init();
                AppManager.upload();
                AppManager.setLoacl();
                OOMHelper.create().init(getApplication());
            }
            // Reached each time the callback fires, which can include every onRestart, so
            // overrides must tolerate repeated calls.
            workAfterFilePermission();
        });
    }

    protected void workAfterFilePermission() {
    }

    protected void onRestart() {
        super.onRestart();
        checkFilePermission();
    }

    protected void setXHContentView() {
        // Inflated with a null parent; showProgress later relies on the parent that setContentView
        // gives this view being a FrameLayout.
        this.rootView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        setContentView(this.rootView);
        ButterKnife.bind(this);
        initStatusBar();
    }

    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.statusBarBackground).statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(true).init();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    protected boolean enableBackPressed() {
        return true;
    }

    public void initView() {
        this.titleText = (TextView) findViewById(R.id.titleText);
        this.leftImage = (ImageView) findViewById(R.id.leftImage);
        this.rightText = (TextView) findViewById(R.id.rightText);
        // The back arrow finishes the activity only when enableBackPressed is true and the layout
        // contains R.id.leftImage; titleText and rightText stay null if absent, which setTitle
        // tolerates.
        if (enableBackPressed() && this.leftImage != null) {
            this.leftImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppMethodBeat.i(64149);
                    BaseActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    AppMethodBeat.o(64149);
                }
            });
        }
    }

    public Context getContext() {
        return this;
    }

    public void showProgress(String... messages) {
        // Created once and reused; the -1, -1 params are MATCH_PARENT, so the overlay covers the
        // whole content frame. It is attached only if rootView already exists, so call
        // setXHContentView first.
        if (this.loaderLayout == null) {
            this.loaderLayout = new DefaultLoaderLayout(this);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1, -1);
            this.loaderLayout.setLayoutParams(params);
            if (this.rootView != null) {
                ((FrameLayout) this.rootView.getParent()).addView(this.loaderLayout);
            }
        }
        this.loaderLayout.setVisibility(View.VISIBLE);
        // Only the first message is used; with none, the overlay keeps whatever text it last had.
        if (messages != null && messages.length > 0) {
            this.loaderLayout.setMessageText(messages[0]);
        }
    }

    public void hideProgress() {
        // Does nothing when showProgress has never run or the overlay is already hidden.
        if (this.loaderLayout != null && this.loaderLayout.getVisibility() == View.VISIBLE) {
            this.loaderLayout.setVisibility(View.GONE);
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Deprecated
    public void requestFailed(String... msgs) {
        super.requestFailed(msgs);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DensityUtil.onActivityConfigChange(this);
    }

    /**
     * Bridges the untyped hook XhBaseActivity calls to the typed initPresenter_2; getPresenter
     * casts the stored presenter back to TPresenter without a check.
     */
    public XhBasePresenter initPresenter() {
        return initPresenter_2();
    }

    public TPresenter getPresenter() {
        return (TPresenter) super.getPresenter();
    }

    public void httpFailed(final RequestFailBean requestFailBean) {
        final BaseActivity activity = this;
        // runOnUiThread runs the failure handling at once when already on the main thread and
        // posts it otherwise, so this may be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Utils.httpFailed(activity, requestFailBean);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
