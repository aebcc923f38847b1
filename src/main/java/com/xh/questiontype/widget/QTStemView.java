/*
 * Shows a question's stem at the question's text size, in pixels, and keeps the index last sent
 * through load. An empty stem hides the view, and any '<' in the stem makes it parse as HTML. The
 * selected index starts at -1. It changes only when a message parses and carries an index, so a
 * bad message or a missing key keeps the old value.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题干：html 题干按 html 显示，其余按文本显示；load 接收场景发来的状态消息（如 {"index":2}）
 */
public class QTStemView extends AppCompatTextView {
    private int mSelectedIndex = -1;

    public QTStemView(Context context) {
        super(context);
    }

    public void setQuestion(QTQuestion question) {
        // The size is set before the empty check, so it applies even when the view ends up hidden.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, question.getTextSize());
        QTQuestionContent content = question.getQTQuestionEntity().getQuestionContent();
        String stem = content == null ? null : content.getStemContent();
        if (TextUtils.isEmpty(stem)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(stem.contains("<") ? Html.fromHtml(stem) : stem);
    }

    public void load(String message) {
        try {
            JSONObject json = new JSONObject(message);
            mSelectedIndex = json.optInt("index", mSelectedIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }
}
