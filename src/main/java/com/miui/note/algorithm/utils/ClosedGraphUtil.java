/*
 * Reduces a closed stroke's sampled points to a short list of corner points. extractKeyPoint
 * samples a point whenever the run since the last sample spans more than 10 or stops being nearly
 * straight. It then applies keyPointAngleFilter twice and keyPointLengthFilter twice, and finally
 * tests whether the seam where the last point meets the first lies on one straight run. Both
 * filters build a new list for three or more points and hand back the same instance for fewer; no
 * state is shared between calls.
 */
package com.miui.note.algorithm.utils;

import com.miui.note.algorithm.common.Point;
import com.miui.note.algorithm.service.AngleService;
import com.miui.note.algorithm.service.GraphService;

import java.util.ArrayList;
import java.util.List;

public class ClosedGraphUtil {

    // 筛选关键点
    public static ArrayList<Point> extractKeyPoint(List<Point> pointList) {
        // pointList must hold at least one point; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        ArrayList<Point> keyPoints = new ArrayList<>();
        keyPoints.add(pointList.get(0));
        // tmp holds the current run; after a sample it restarts with the following point, so the
        // sampled point does not start the next run.
        ArrayList<Point> tmp = new ArrayList<>();
        for (Point point : pointList) {
            tmp.add(point);
            // A run is cut when its endpoints are more than 10 apart or its chord is at most 0.99
            // of its path; two coincident points give 0/0 = NaN in isStraightLine2, which counts
            // as not straight and also cuts.
            if (tmp.size() > 1 &&
                    (GeometryUtil.distance(tmp.get(0), tmp.get(tmp.size() - 1)) > 10 || !GeometryUtil.isStraightLine2(tmp, 0.99))
            ) {
                keyPoints.add(point);
                tmp.clear();
            }
        }
        // The last input point is appended even if the loop just sampled it, so it can appear
        // twice before filtering.
        keyPoints.add(pointList.get(pointList.size() - 1));
        // Each pass compares against the points kept so far, so a second pass can drop points that
        // the first pass kept.
        keyPoints = ClosedGraphUtil.keyPointAngleFilter(ClosedGraphUtil.keyPointAngleFilter(keyPoints));
        keyPoints = ClosedGraphUtil.keyPointLengthFilter(ClosedGraphUtil.keyPointLengthFilter(keyPoints));
        // With more than three corners, the last two and first two points form one four-point
        // chain, ordered by the GraphService.isSameWise result, and are tested for straightness at
        // 0.95.
        if (keyPoints.size() > 3) {
            ArrayList<Point> computePoint = new ArrayList<>();
            if (GraphService.isSameWise(keyPoints.get(keyPoints.size() - 1), keyPoints.get(keyPoints.size() - 2), keyPoints.get(0))) {
                computePoint.add(keyPoints.get(keyPoints.size() - 2));
                computePoint.add(keyPoints.get(0));
                computePoint.add(keyPoints.get(keyPoints.size() - 1));
                computePoint.add(keyPoints.get(1));
            } else {
                computePoint.add(keyPoints.get(keyPoints.size() - 2));
                computePoint.add(keyPoints.get(keyPoints.size() - 1));
                computePoint.add(keyPoints.get(0));
                computePoint.add(keyPoints.get(1));
            }
            // A straight seam removes both ends and re-closes on the new first point, e.g.
            // [A,B,C,D,E] becomes [B,C,D] and then [B,C,D,B].
            if (GeometryUtil.isStraightLine2(computePoint, 0.95)) {
                keyPoints.remove(0);
                keyPoints.remove(keyPoints.size() - 1);
                keyPoints.add(keyPoints.get(0));
            }
        }
        return keyPoints;
    }

    // 角度过滤
    public static ArrayList<Point> keyPointAngleFilter(ArrayList<Point> pointList) {
        // Fewer than three points have no interior point to test.
        if (pointList.size() < 3) return pointList;
        ArrayList<Point> ret = new ArrayList<>();
        ret.add(pointList.get(0));
        // pre is the last kept point, mid the candidate, aft the previous point; from the fourth
        // point on, each step moves aft into mid and moves mid into pre only if mid survived.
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
                // mid is dropped when AngleService.angle(pre, mid, point) exceeds 160 or mid lies
                // within 15 of the following point, e.g. a candidate 10 from its successor goes
                // whatever the angle.
                if (angel > 160 || dis < 15) {
                    mid = null;
                } else {
                    ret.add(mid);
                }
                aft = point;
            }
        }
        ret.add(pointList.get(pointList.size() - 1));
        return ret;
    }

    // 长度过滤
    public static ArrayList<Point> keyPointLengthFilter(ArrayList<Point> pointList) {
        if (pointList.size() < 3) return pointList;
        boolean flag = false;

        ArrayList<Point> ret = new ArrayList<>();
        ret.add(pointList.get(0));
        // First pass keeps the whole list only if every interior point passes
        // AngleService.isRightAngle with its neighbours; one failure clears ret and falls through.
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
        // Second pass restarts at the first point and stops before the second-to-last point, which
        // is appended unconditionally below.
        ret.add(pointList.get(0));
        for (int i = 1; i < pointList.size() - 2; i++) {
            // 判断是否为尖点
            double a = GeometryUtil.distance(ret.get(ret.size() - 1), pointList.get(i));
            double b = GeometryUtil.distance(pointList.get(i), pointList.get(i + 1));
            double c = GeometryUtil.distance(pointList.get(i + 1), pointList.get(i + 2));
            // Point i is skipped as a spike when segment b is over five times shorter than its
            // neighbours: both a and c for lists over six points, either for six or fewer; a=60,
            // b=10, c=40 skips only in a short list. A zero b makes any nonzero neighbour ratio
            // infinite.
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
