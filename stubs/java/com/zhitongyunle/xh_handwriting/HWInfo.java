// Stand-in for HWInfo of the maker's handwriting library (not served): parsed stroke data, read from and written to JSON.
package com.zhitongyunle.xh_handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stroke data: {"width":W,"height":H,"strokes":[{"color":C,"size":S,"points":[x0,y0,x1,y1,...]}]};
 * no strokes at all is the empty string.
 */
public class HWInfo {

    public int width = -1;
    public int height = -1;
    public final List<Stroke> strokes = new ArrayList<>();

    public static class Stroke {
        public final int color;
        public final float size;
        private float[] points;
        private int count;
        private Path path;

        public Stroke(int color, float size) {
            this(color, size, new float[16], 0);
        }

        Stroke(int color, float size, float[] points, int count) {
            this.color = color;
            this.size = size;
            this.points = points;
            this.count = count;
        }

        public void add(float x, float y) {
            if (count >= 2 && points[count - 2] == x && points[count - 1] == y) return;
            if (count + 2 > points.length) {
                float[] grown = new float[points.length * 2];
                System.arraycopy(points, 0, grown, 0, count);
                points = grown;
            }
            points[count++] = x;
            points[count++] = y;
            path = null;
        }

        public void setLast(float x, float y) {
            points[count - 2] = x;
            points[count - 1] = y;
            path = null;
        }

        public int pointCount() {
            return count / 2;
        }

        public float maxY() {
            float max = 0;
            for (int i = 1; i < count; i += 2) max = Math.max(max, points[i]);
            return max + size / 2;
        }

        /** True when (x, y) lies within radius of the stroke's line. */
        public boolean hit(float x, float y, float radius) {
            float r = radius + size / 2;
            for (int i = 0; i < count; i += 2) {
                float ax = points[i], ay = points[i + 1];
                float bx = i + 3 < count ? points[i + 2] : ax, by = i + 3 < count ? points[i + 3] : ay;
                float dx = bx - ax, dy = by - ay;
                float len = dx * dx + dy * dy;
                float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len));
                float px = ax + t * dx - x, py = ay + t * dy - y;
                if (px * px + py * py <= r * r) return true;
            }
            return false;
        }

        Path path() {
            if (path == null) {
                Path p = new Path();
                p.moveTo(points[0], points[1]);
                for (int i = 2; i < count; i += 2) p.lineTo(points[i], points[i + 1]);
                path = p;
            }
            return path;
        }

        public void draw(Canvas canvas, Paint paint) {
            if (count == 0) return;
            paint.setColor(color);
            paint.setStrokeWidth(size);
            if (count == 2) {
                canvas.drawPoint(points[0], points[1], paint);
            } else {
                canvas.drawPath(path(), paint);
            }
        }

        JSONObject toJson() throws JSONException {
            JSONArray array = new JSONArray();
            for (int i = 0; i < count; i++) array.put(Math.round(points[i] * 10) / 10.0);
            return new JSONObject().put("color", color).put("size", (double) size).put("points", array);
        }
    }

    public HWInfo() {
    }

    public HWInfo(int width, int height, List<Stroke> strokes) {
        this.width = width;
        this.height = height;
        this.strokes.addAll(strokes);
    }

    /** Empty or unreadable data gives an HWInfo without strokes and with width and height -1. */
    public static HWInfo parse(String data) {
        HWInfo info = new HWInfo();
        if (TextUtils.isEmpty(data)) return info;
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.getJSONArray("strokes");
            List<Stroke> strokes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject s = array.getJSONObject(i);
                JSONArray p = s.getJSONArray("points");
                float[] points = new float[Math.max(2, p.length())];
                for (int j = 0; j < p.length(); j++) points[j] = (float) p.getDouble(j);
                strokes.add(new Stroke(s.getInt("color"), (float) s.getDouble("size"), points, p.length() & ~1));
            }
            info.width = json.optInt("width", -1);
            info.height = json.optInt("height", -1);
            info.strokes.addAll(strokes);
        } catch (JSONException e) {
            info.strokes.clear();
        }
        return info;
    }

    /** Bottom edge of the lowest stroke, or -1 without strokes. */
    public int strokesHeight() {
        if (strokes.isEmpty()) return -1;
        float max = 0;
        for (Stroke s : strokes) max = Math.max(max, s.maxY());
        return (int) Math.ceil(max);
    }

    public String toJson() {
        if (strokes.isEmpty()) return "";
        try {
            JSONArray array = new JSONArray();
            for (Stroke s : strokes) array.put(s.toJson());
            return new JSONObject().put("width", width).put("height", height).put("strokes", array).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
