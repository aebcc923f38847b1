// Stand-in for Android-PickerView's TimePickerView (not served): year to second wheels in the builder's layout, shown in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private final TimePickerBuilder builder;
    private final FrameLayout rootView;
    private final ViewGroup dialogContainerLayout;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] values = new int[6];
    private final int[] mins = new int[6];
    private final Calendar start;
    private final Calendar end;
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        start = builder.startDate != null ? builder.startDate : new GregorianCalendar(1900, 0, 1);
        end = builder.endDate != null ? builder.endDate : new GregorianCalendar(2100, 11, 31);
        rootView = new FrameLayout(context);
        rootView.setOnClickListener(v -> dismiss());
        dialogContainerLayout = new FrameLayout(context);
        dialogContainerLayout.setClickable(true);
        rootView.addView(dialogContainerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(context).inflate(builder.layoutRes, dialogContainerLayout, false);
        dialogContainerLayout.addView(view);
        for (int i = 0; i < 6; i++) {
            int id = context.getResources().getIdentifier(WHEEL_IDS[i], "id", context.getPackageName());
            WheelView wheel = id == 0 ? null : view.findViewById(id);
            if (wheel == null) continue;
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            if (!builder.type[i]) continue;
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setTextColorOut(builder.textColorOut);
            wheel.setTextSize(builder.textSize);
            wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheel.setItemsVisibleCount(builder.itemsVisibleCount);
            final int field = i;
            wheel.setOnItemSelectedListener(index -> {
                values[field] = mins[field] + index;
                refresh(field + 1);
            });
            wheels[i] = wheel;
        }
        if (builder.customListener != null) builder.customListener.customLayout(view);
        if (builder.isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        values[0] = date.get(Calendar.YEAR);
        values[1] = date.get(Calendar.MONTH) + 1;
        values[2] = date.get(Calendar.DAY_OF_MONTH);
        values[3] = date.get(Calendar.HOUR_OF_DAY);
        values[4] = date.get(Calendar.MINUTE);
        values[5] = date.get(Calendar.SECOND);
        refresh(0);
    }

    /** Recomputes the ranges from field `from` on (months of the first and last year, days of the month) and rebinds the wheels. */
    private void refresh(int from) {
        for (int i = from; i < 6; i++) {
            int min = i == 1 || i == 2 ? 1 : 0;
            int max = i == 3 ? 23 : i > 3 ? 59 : 12;
            if (i == 0) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else if (i == 2) {
                max = new GregorianCalendar(values[0], values[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            if (i == 1 || i == 2) {
                int field = i == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH;
                int shift = i == 1 ? 1 : 0;
                if (sameUpTo(start, i)) min = start.get(field) + shift;
                if (sameUpTo(end, i)) max = end.get(field) + shift;
            }
            values[i] = Math.max(min, Math.min(values[i], max));
            mins[i] = min;
            if (wheels[i] == null) continue;
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) items.add(String.valueOf(v));
            wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
            wheels[i].setCurrentItem(values[i] - min);
        }
    }

    /** Whether the chosen date matches the bound in every field above `field`. */
    private boolean sameUpTo(Calendar bound, int field) {
        return values[0] == bound.get(Calendar.YEAR) && (field < 2 || values[1] == bound.get(Calendar.MONTH) + 1);
    }

    /** Hands the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        Calendar calendar = new GregorianCalendar(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        if (builder.listener != null) builder.listener.onTimeSelect(calendar.getTime(), null);
    }

    /**
     * withAnim is ignored in this stub; in the library, true makes the picker animate its content
     * in when shown.
     */
    public void show(boolean withAnim) {
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null && builder.context instanceof Activity) {
            ((ViewGroup) ((Activity) builder.context).findViewById(android.R.id.content)).addView(rootView);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }
}
