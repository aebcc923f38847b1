// Stand-in for XHAlertDialog of the maker's UI kit (not served): an AlertDialog with a message, up to two buttons and a listener.
package com.xh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

public class XHAlertDialog extends AlertDialog {

    public interface DialogActionListener {
        void onPositiveAction(Dialog dialog);

        void onNegativeAction(Dialog dialog);

        /** Called when the dialog is closed without a button (back key, outside touch). */
        void onReportAction(Dialog dialog);
    }

    public static class DialogProperty {
        private String content;
        private String positiveLab;
        private String negativeLab;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPositiveLab() {
            return positiveLab;
        }

        public void setPositiveLab(String positiveLab) {
            this.positiveLab = positiveLab;
        }

        public String getNegativeLab() {
            return negativeLab;
        }

        public void setNegativeLab(String negativeLab) {
            this.negativeLab = negativeLab;
        }
    }

    public XHAlertDialog(Context context, DialogProperty property, DialogActionListener listener) {
        super(context);
        setMessage(property.getContent());
        if (!TextUtils.isEmpty(property.getNegativeLab())) {
            setButton(BUTTON_NEGATIVE, property.getNegativeLab(), (dialog, which) -> {
                if (listener != null) listener.onNegativeAction(this);
            });
        }
        if (!TextUtils.isEmpty(property.getPositiveLab())) {
            setButton(BUTTON_POSITIVE, property.getPositiveLab(), (dialog, which) -> {
                if (listener != null) listener.onPositiveAction(this);
            });
        }
        setOnCancelListener(dialog -> {
            if (listener != null) listener.onReportAction(this);
        });
    }
}
