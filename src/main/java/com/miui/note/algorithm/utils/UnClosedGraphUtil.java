/*
 * Reduces a stroke's points to corner points without closing the outline. extractKeyPoint samples
 * a point wherever the run since the last sample stops being nearly straight, then applies
 * keyPointAngleFilter and keyPointLengthFilter once each. Unlike ClosedGraphUtil there is no span
 * cut at 10 and no seam check. Both filters return the input instance itself for fewer than three
 * points and a new list otherwise.
 */
package com.miui.note.algorithm.utils;

import com.miui.note.algorithm.common.Point;
import com.miui.note.algorithm.service.AngleService;

import java.util.ArrayList;
import java.util.List;

public class UnClosedGraphUtil {

    // 筛选关键点
    public static ArrayList<Point> extractKeyPoint(List<Point> pointList) {
        // pointList must be non-empty, or get(0) throws.
        ArrayList<Point> keyPoint = new ArrayList<>();
        keyPoint.add(pointList.get(0));
        ArrayList<Point> tmp = new ArrayList<>();
        for (Point point : pointList) {
            tmp.add(point);
            // Only straightness cuts a run here: a chord at most 0.99 of the path, or a zero path
            // giving NaN, adds the point.
            if (tmp.size() > 1 && !GeometryUtil.isStraightLine2(tmp, 0.99)) {
                keyPoint.add(point);
                tmp.clear();
            }
        }
        // The last point is appended even if just sampled, so it may appear twice.
        keyPoint.add(pointList.get(pointList.size() - 1));
        keyPoint = UnClosedGraphUtil.keyPointAngleFilter(keyPoint);
        keyPoint = UnClosedGraphUtil.keyPointLengthFilter(keyPoint);
        return keyPoint;
    }

    // 角度过滤
    public static ArrayList<Point> keyPointAngleFilter(ArrayList<Point> pointList) {
        if (pointList.size() < 3) return pointList;
        ArrayList<Point> ret = new ArrayList<>();
        ret.add(pointList.get(0));
        // pre trails as the last kept point; mid is the candidate judged against pre and the
        // current point, and moves into pre only when kept.
        Point pre = null, mid = null, aft = null;
        for (Point point : pointList) {
            if (pre == null) {
                pre = point;
            } else if (mid == null && aft == null) {
                mid = point;
            } else {
                if (aft != null) {
                    if (mid != null) pre = mid;
                    mid = aft;
                }
                double angel = AngleService.angle(pre, mid, point);
                double dis = Math.hypot(mid.getX() - point.getX(), mid.getY() - point.getY());
                // mid is dropped when the angle exceeds 160 or it lies within 15 of the next
                // point.
                if (angel > 160 || dis < 15) {
                    mid = null;
                } else {
                    ret.add(mid);
                }
                aft = point;
            }
        }
        // First and last points are always kept by this filter.
        ret.add(pointList.get(pointList.size() - 1));
        return ret;
    }

    // 长度过滤
    public static ArrayList<Point> keyPointLengthFilter(ArrayList<Point> pointList) {
        if (pointList.size() < 3) return pointList;
        boolean flag = false;

        ArrayList<Point> ret = new ArrayList<>();
        ret.add(pointList.get(0));
        // Keeps the whole list only if every interior point passes AngleService.isRightAngle; any
        // failure clears ret for the second pass.
        for (int i = 1; i < pointList.size() - 1; i++) {
            if (AngleService.isRightAngle(AngleService.angle(ret.get(ret.size() - 1), pointList.get(i), pointList.get(i + 1)))) {
                ret.add(pointList.get(i));
                flag = true;
            } else {
                flag = false;
                ret.clear();
                break;
            }
        }
        if (flag) {
            ret.add(pointList.get(pointList.size() - 1));
            return ret;
        }
        ret.add(pointList.get(0));
        for (int i = 1; i < pointList.size() - 2; i++) {
            // 判断是否为尖点
            double a = GeometryUtil.distance(ret.get(ret.size() - 1), pointList.get(i));
            double b = GeometryUtil.distance(pointList.get(i), pointList.get(i + 1));
            double c = GeometryUtil.distance(pointList.get(i + 1), pointList.get(i + 2));
            // Point i is skipped when segment b is over five times shorter than both neighbours in
            // lists over six points, or than either neighbour in shorter lists; the second-to-last
            // point is never tested.
            if ((pointList.size() > 6 && a / b > 5 && c / b > 5) || (pointList.size() <= 6 && (a / b > 5 || c / b > 5)))
                continue;
            ret.add(pointList.get(i));
        }
        ret.add(pointList.get(pointList.size() - 2));
        ret.add(pointList.get(pointList.size() - 1));

        // 满足条件则将首尾误识别的点剔除
        if (ret.size() >= 5) {
            double r1 = GeometryUtil.distance(ret.get(0), ret.get(1));
            double r2 = GeometryUtil.distance(ret.get(1), ret.get(2));
            double r3 = GeometryUtil.distance(ret.get(ret.size() - 1), ret.get(ret.size() - 2));
            double r4 = GeometryUtil.distance(ret.get(ret.size() - 2), ret.get(ret.size() - 3));
            if (r2 / r1 > 5 || r3 / r1 > 5) ret.remove(0);
            if (r1 / r3 > 5 || r4 / r3 > 5) ret.remove(ret.size() - 1);
        }
        return ret;
    }
}
