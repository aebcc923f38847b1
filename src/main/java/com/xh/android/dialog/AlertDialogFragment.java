/*
 * Two-button alert dialog configured through chainable setters before it is shown. initView
 * applies the stored title, content, button texts, confirm color and hide flags to the layout.
 * onClick optionally dismisses the dialog, then calls the cancel or confirm listener by view id.
 */
package com.xh.android.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.android.base.BaseDialogFragment;
import com.xh.common.R;

public class AlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    TextView titleText;
    TextView contentText;
    TextView cancelText;
    TextView confirmText;

    View titleLine;
    View vLine;

    private String strTitle;
    private String strContent;
    private String strCancelText;
    private String strConfirmText;
    //确认按钮文案颜色
    private int confirmTextColor = -1;
    private boolean hasConfirmTextColor = false;

    private boolean isHideCancel = false;
    private boolean isHideConfirm = false;
    private boolean isHideTitle = false;
    private boolean isClickDismiss = true;

    private View.OnClickListener onConfirmClickListener;
    private View.OnClickListener onCancelClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_alert;
    }

    /**
     * Setter values are read only here, so changes made after the view is built do not reach the
     * screen. The title divider hides together with the title.
     */
    @Override
    public void initView() {
        super.initView();
        titleText = rootView.findViewById(R.id.titleText);
        contentText = rootView.findViewById(R.id.contentText);
        cancelText = rootView.findViewById(R.id.cancelText);
        confirmText = rootView.findViewById(R.id.confirmText);

        titleLine = rootView.findViewById(R.id.titleLine);
        vLine = rootView.findViewById(R.id.vLine);
        if (isHideTitle) {
            titleLine.setVisibility(View.GONE);
        }
        // Texts that are null or empty leave the layout's default text in place.
        bindTextView(titleText, strTitle, isHideTitle);
        bindTextView(confirmText, strConfirmText, isHideConfirm);
        bindTextView(cancelText, strCancelText, isHideCancel);
        if (hasConfirmTextColor) {
            confirmText.setTextColor(confirmTextColor);
        }
        // The divider between the buttons goes away when either button is hidden.
        if (isHideCancel || isHideConfirm) {
            vLine.setVisibility(View.GONE);
        }
        // Content is set even when null, which clears any default content text.
        contentText.setText(strContent);
    }

    @Override
    public void initListener() {
        super.initListener();
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    /**
     * Dismisses first and then calls the listener, so a callback runs after the dialog is gone.
     * With setClickDismiss(false) the listener must dismiss it.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (isClickDismiss) dismissDialog();
        if (i == R.id.cancelText) {
            if (onCancelClickListener != null)
                onCancelClickListener.onClick(v);
        } else if (i == R.id.confirmText) {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onClick(v);
        }
    }

    private void bindTextView(TextView tv, String text, boolean isHide) {
        if (isHide) {
            tv.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
    }

    public AlertDialogFragment setTitle(String strTitle) {
        this.strTitle = strTitle;
        return this;
    }

    public AlertDialogFragment setContent(String strContent) {
        this.strContent = strContent;
        return this;
    }

    public AlertDialogFragment setCancelText(String strCancelText) {
        this.strCancelText = strCancelText;
        return this;
    }

    public AlertDialogFragment setConfirmText(String strConfirmText) {
        this.strConfirmText = strConfirmText;
        return this;
    }

    public AlertDialogFragment setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
        this.hasConfirmTextColor = true;
        return this;
    }

    public AlertDialogFragment setHideCancel(boolean hideCancel) {
        isHideCancel = hideCancel;
        return this;
    }

    public AlertDialogFragment setHideConfirm(boolean hideConfirm) {
        isHideConfirm = hideConfirm;
        return this;
    }

    public AlertDialogFragment setHideTitle(boolean hideTitle) {
        isHideTitle = hideTitle;
        return this;
    }

    public AlertDialogFragment setClickDismiss(boolean clickDismiss) {
        isClickDismiss = clickDismiss;
        return this;
    }

    public AlertDialogFragment setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public AlertDialogFragment setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }
}
