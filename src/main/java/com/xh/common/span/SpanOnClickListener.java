/*
 * Callback for a clickable span, handed the TextView that holds it.
 */
package com.xh.common.span;

import android.widget.TextView;

public interface SpanOnClickListener {

    /**
     * 处理点击事件
     */
    void onClick(TextView tv);

}
