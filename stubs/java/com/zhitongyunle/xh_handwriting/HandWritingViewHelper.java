// Stand-in for HandWritingViewHelper of the maker's handwriting library (not served): reads and merges the JSON stroke data of HWInfo.
package com.zhitongyunle.xh_handwriting;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class HandWritingViewHelper {

    /** [0] the height the strokes were written on, [1] the bottom of the lowest stroke; -1 where unknown. */
    public static int[] getHeights(String strokes) {
        HWInfo info = HWInfo.parse(strokes);
        if (info.strokes.isEmpty()) return new int[]{-1, -1};
        return new int[]{info.height, info.strokesHeight()};
    }

    public static int[] getStrokesMaxHeights(String... strokes) {
        int[] max = {-1, -1};
        for (String s : strokes) {
            int[] heights = getHeights(s);
            max[0] = Math.max(max[0], heights[0]);
            max[1] = Math.max(max[1], heights[1]);
        }
        return max;
    }

    /** "width" and "height" the strokes were written on, or null without strokes. */
    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        HWInfo info = HWInfo.parse(strokes);
        if (info.strokes.isEmpty() || info.width <= 0) return null;
        Map<String, Integer> map = new HashMap<>();
        map.put("width", info.width);
        map.put("height", info.height);
        return map;
    }

    /** All strokes in one data string, in the order given, so later ones draw on top. */
    public static String mergeStrokes(String[] strokes) {
        HWInfo merged = new HWInfo();
        for (String s : strokes) {
            HWInfo info = HWInfo.parse(s);
            merged.strokes.addAll(info.strokes);
            merged.width = Math.max(merged.width, info.width);
            merged.height = Math.max(merged.height, info.height);
        }
        return merged.toJson();
    }

    /**
     * Shows the strokes in hw, at least minHeight tall; with isCutStrokeHeight the height follows
     * the lowest stroke instead of the height the strokes were written on.
     */
    public static HandWritingView getHandWriteViewByStroke(HandWritingView hw, String strokes, int minHeight, boolean isCutStrokeHeight) {
        int[] heights = getHeights(strokes);
        int height = Math.max(minHeight, isCutStrokeHeight ? heights[1] : heights[0]);
        if (height > 0) {
            ViewGroup.LayoutParams lp = hw.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                lp.height = height;
            }
            hw.setLayoutParams(lp);
        }
        hw.restoreToImage(strokes);
        return hw;
    }
}
