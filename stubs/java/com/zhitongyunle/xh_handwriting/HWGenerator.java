// Stand-in for HWGenerator of the maker's handwriting library (not served): turns stroke data into an HWInfo off the main thread.
package com.zhitongyunle.xh_handwriting;

public class HWGenerator {

    /** Parses the strokes and builds their paths, so restoreToImage only has to draw. */
    public static HWInfo generateHWInfo(String strokes) {
        HWInfo info = HWInfo.parse(strokes);
        for (HWInfo.Stroke stroke : info.strokes) {
            if (stroke.pointCount() > 1) stroke.path();
        }
        return info;
    }
}
