/*
 * Makes a TextView's text selectable under a custom action-mode callback, and sends the broadcast
 * named by the mutual_dict_auto_switch_page_receiver_action string resource. Each AppMethodBeat.i
 * call is paired with an AppMethodBeat.o call using the same id on every exit path, including
 * early returns.
 */
package com.xh.dict.mutual;

import android.content.Context;
import android.content.Intent;
import android.text.method.MovementMethod;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * @描述: 对TextView的文字进行选择控制
 * <p>
 * 选字依赖 {@link android.widget.TextView#setTextIsSelectable(boolean)}
 */
public class CustomSelectionUtils {

    public static void setActionModelCallBack(TextView textView) {
        AppMethodBeat.i(38951);
        // A null view is ignored rather than failing.
        if (textView == null) {
            AppMethodBeat.o(38951);
            return;
        }

        // setTextIsSelectable 会替换 MovementMethod，这里先保存再恢复
        MovementMethod method = textView.getMovementMethod();
        textView.setTextIsSelectable(true);
        textView.setCustomSelectionActionModeCallback(new SimpleActionModeCallBack(textView, textView.getContext()));
        // The saved method is put back only when one was set; otherwise the one installed by
        // setTextIsSelectable stays.
        if (method != null) textView.setMovementMethod(method);
        AppMethodBeat.o(38951);
    }

    /**
     * 发送取消广播
     * @param context
     */
    public static void sendCancelBrodCastReceiver(Context context) {
        AppMethodBeat.i(38953);
        String advisoryclinic_action = context.getResources()
                .getString(
                        R.string.mutual_dict_auto_switch_page_receiver_action);
        // The broadcast is an Intent with only the resource-defined action and no extras.
        context.sendBroadcast(new Intent(advisoryclinic_action));
        AppMethodBeat.o(38953);
    }
}
