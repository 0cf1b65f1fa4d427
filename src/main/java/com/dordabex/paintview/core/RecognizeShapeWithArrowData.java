/*
 * Adds arrowheads to a caller's path: getArrowPath draws two barbs that meet at the segment's end
 * point, set back by arrowHeight along the segment and spread by arrowBottom across it.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

/**
 * 带箭头图形的识别结果，箭头的底宽和高度随笔宽设置。
 */
public abstract class RecognizeShapeWithArrowData extends RecognizeShapeData {
    protected int arrowBottom;

    protected int arrowHeight;

    public void setArrowBottom(int arrowBottom) {
        this.arrowBottom = arrowBottom;
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public int getArrowBottom() {
        return arrowBottom;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public Path getArrowPath(Path path, float x0, float y0, float x1, float y1,
                             boolean first) {
        float x = x1 - x0;
        float y = y1 - y0;
        double module = x * x + y * y;
        try {
            module = Math.sqrt(module);
            // For example, from (0,0) to (10,0) with height 4, the barb base (ax, ay) is (6,0).
            float rate = arrowHeight / (float) module;
            float ax = x1 - rate * x;
            float ay = y1 - rate * y;
            // With bottom 2 the barbs end at (6,-2) and (6,2); first starts a new contour instead
            // of joining the current one.
            rate = arrowBottom / (float) module;
            if (first) {
                path.moveTo(ax + rate * y, ay - rate * x);
            } else {
                path.lineTo(ax + rate * y, ay - rate * x);
            }
            path.lineTo(x1, y1);
            path.lineTo(ax - rate * y, ay + rate * x);
            path.lineTo(x1, y1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
