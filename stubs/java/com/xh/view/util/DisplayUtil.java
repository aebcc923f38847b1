// Stand-in for DisplayUtil of the maker's UI kit (not served): dp to pixels by the display density.
package com.xh.view.util;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
