// Stand-in for DToast (not served): a custom-view toast shown through android.widget.Toast.
package com.dovar.dtoast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class DToast {
    private final Toast toast;
    private View view;

    private DToast(Context context) {
        toast = new Toast(context.getApplicationContext());
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setView(View view) {
        this.view = view;
        toast.setView(view);
        return this;
    }

    public DToast setText(int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
        return this;
    }

    public DToast setGravity(int gravity) {
        return setGravity(gravity, 0, 0);
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void show() {
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLong() {
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
