/*
 * Text-selection action mode callback that adds one "查词" item. Tapping it reads the selected text
 * from the TextView and broadcasts it under EXTRA_WORD, using the action named by the
 * mutual_dict_search_word_action string resource. It then closes the selection menu; other items
 * get false and are not handled here.
 */
package com.xh.dict.mutual;

import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * 选字后的菜单：查词（把选中的文字广播给词典）
 */
public class SimpleActionModeCallBack implements ActionMode.Callback {
    public static final String EXTRA_WORD = "word";
    private static final int MENU_SEARCH_WORD = 1;
    private final TextView textView;
    private final Context context;

    public SimpleActionModeCallBack(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, MENU_SEARCH_WORD, 0, "查词");
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False: the menu needs no update after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != MENU_SEARCH_WORD) return false;
        // The selection end can precede the start when selecting backwards, and both are -1 with
        // no selection. min/max order them and clamp them to 0, which gives an empty word in that
        // case.
        int start = Math.max(0, Math.min(textView.getSelectionStart(), textView.getSelectionEnd()));
        int end = Math.max(0, Math.max(textView.getSelectionStart(), textView.getSelectionEnd()));
        String word = textView.getText().subSequence(start, end).toString();
        Intent intent = new Intent(context.getString(R.string.mutual_dict_search_word_action));
        intent.putExtra(EXTRA_WORD, word);
        context.sendBroadcast(intent);
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
