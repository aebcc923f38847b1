// Stand-in for the rich-text library's image-load callback (com.oneday.text, not served).
package com.oneday.text.listener;

import com.oneday.text.drawable.AsyncBitmapDrawable;

public interface AsyncImgCallback {
    void onLoadFinished(AsyncBitmapDrawable drawable, int status);
}
