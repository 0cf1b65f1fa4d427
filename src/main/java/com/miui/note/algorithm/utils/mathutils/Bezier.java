/*
 * Evaluates a Bezier curve of any degree at num evenly spaced parameters from 0 to 1, summing
 * every control point weighted by its Bernstein term.
 */
package com.miui.note.algorithm.utils.mathutils;

import com.miui.note.algorithm.common.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 贝塞尔曲线
 */
public class Bezier {

    /**
     * 由全部控制点直接按伯恩斯坦多项式求出曲线上 num 个点
     */
    public static ArrayList<Point> direct_bezier(List<Point> controlPoints, int num) {
        ArrayList<Point> ret = new ArrayList<>();
        // An empty control list makes n -1, so the inner loop never runs and each result is (0,
        // 0).
        int n = controlPoints.size() - 1;
        for (int k = 0; k < num; k++) {
            // For num 3, t runs 0, 0.5, 1; num 1 uses only t = 0, the first control point; num 0
            // or less gives an empty list.
            double t = num == 1 ? 0 : (double) k / (num - 1);
            double x = 0;
            double y = 0;
            double c = 1;
            for (int i = 0; i <= n; i++) {
                double b = c * Math.pow(t, i) * Math.pow(1 - t, n - i);
                x += b * controlPoints.get(i).getX();
                y += b * controlPoints.get(i).getY();
                // Steps C(n,i) to C(n,i+1) without factorials: for n = 3, c runs 1, 3, 3, 1.
                c = c * (n - i) / (i + 1);
            }
            ret.add(new Point((float) x, (float) y));
        }
        return ret;
    }
}
