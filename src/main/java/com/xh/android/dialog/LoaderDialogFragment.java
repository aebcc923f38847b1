/*
 * Non-cancelable loading dialog whose optional message travels in the arguments Bundle under
 * "msg". initView passes that message to the DefaultLoaderLayout.
 */
package com.xh.android.dialog;

import android.os.Bundle;

import com.xh.android.base.BaseDialogFragment;
import com.xh.android.view.DefaultLoaderLayout;
import com.xh.common.R;

public class LoaderDialogFragment extends BaseDialogFragment {
    protected DefaultLoaderLayout loaderLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_loader;
    }

    public static LoaderDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * The key is always stored, even when msg is null. For newInstance(), containsKey("msg") is
     * true and setMessageText receives null.
     */
    public static LoaderDialogFragment newInstance(String msg) {
        Bundle args = new Bundle();
        args.putString("msg", msg);

        LoaderDialogFragment fragment = new LoaderDialogFragment();
        fragment.setCancelable(false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();
        loaderLayout = (DefaultLoaderLayout) rootView.findViewById(R.id.defaultLoaderLayout);

        // getArguments() is null only when the fragment was built without these factories.
        if (getArguments() != null && getArguments().containsKey("msg")) {
            loaderLayout.setMessageText(getArguments().getString("msg"));
        }
    }
}
