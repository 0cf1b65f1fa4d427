/*
 * Shape tests on sampled stroke points, built on key points from UnClosedGraphUtil or
 * ClosedGraphUtil and on corner angles from AngleService. isCloseCurve decides whether a stroke is
 * open or closed. For open strokes, isConic and is90brokenLine return the key points on success
 * and null otherwise. isPolygon builds a Graph for a closed stroke, choosing the type first by the
 * number of key points and then by corner angles, side ratio or spread around the centre.
 */
package com.miui.note.algorithm.service;

import com.miui.note.algorithm.common.Graph;
import com.miui.note.algorithm.common.GraphType;
import com.miui.note.algorithm.common.Point;
import com.miui.note.algorithm.utils.ClosedGraphUtil;
import com.miui.note.algorithm.utils.GeometryUtil;
import com.miui.note.algorithm.utils.UnClosedGraphUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 图形相关处理
 */
public class GraphService {


    /**
     * 是否弧线
     */

    public static ArrayList<Point> isConic(List<Point> points) {
        ArrayList<Point> keyPoints = UnClosedGraphUtil.extractKeyPoint(points);
        // Fewer than four key points are accepted as an arc without the side test.
        if (keyPoints.size() < 4) {
            return keyPoints;
        }

        int flag = 0;
        // 给定直线
        Point p1 = points.get(0);
        Point p2 = points.get(points.size() - 1);
        // The chord runs through the first and last raw samples, not through the key points. For a
        // vertical chord k is infinite, so the x offset is used instead.
        double k = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
        double b = p1.getY() - k * p1.getX();

        for (Point point : keyPoints) {
            // dis is the vertical offset from the chord (the horizontal one for a vertical chord),
            // not a perpendicular distance. Offsets under 1 count as on the chord.
            double dis = p2.getX() == p1.getX() ? point.getX() - p1.getX() : k * point.getX() - point.getY() + b;
            //该点在直线上,跳过
            if (Math.abs(dis) < 1) {
                continue;
            }

            if (flag == 0) {
                // Only the sign of the first off-chord offset is kept. Its magnitude is at least
                // 1, so the int cast never makes it 0; for example, −1.7 becomes −1.
                flag = (int) dis;
            } else {
                // 保持和第一个关键点一侧
                if (flag * dis < 0) {
                    // A single key point on the other side of the chord, such as offsets 5 then
                    // −3, rejects the stroke.
                    return null;
                }
            }
        }

        return keyPoints;

    }


    /**
     * 是否折线
     */
    public static ArrayList<Point> is90brokenLine(List<Point> points) {

        ArrayList<Point> keyPoints = UnClosedGraphUtil.keyPointAngleFilter(
                UnClosedGraphUtil.extractKeyPoint(points));
        if (keyPoints.size() < 3) {
            return null;
        }

        Point p1 = null, p2 = null, p3 = null;
        // Slides a three-point window along the key points. For a, b, c, d the corners checked are
        // at b (a, b, c) and at c (b, c, d), and one failing corner rejects the whole stroke.
        for (Point next : keyPoints) {
            if (p1 == null) {
                p1 = next;
            } else if (p2 == null) {
                p2 = next;
            } else {

                if (p3 != null) {
                    p1 = p2;
                    p2 = p3;
                }
                // 90度误差30度
                if (!AngleService.isRightAngle(AngleService.angle(p1, p2, next))) {
                    return null;
                }

                p3 = next;
            }
        }
        return keyPoints;
    }

    /**
     * 是否闭合曲线
     */
    public static boolean isCloseCurve(List<Point> points) {
        Point p1 = points.get(0);
        Point p2 = points.get(points.size() - 1);
        double length = Math.hypot(p1.getX() - p2.getX(), p1.getY() - p2.getY());

        double curveLength = GeometryUtil.curveLength(points);

        // Compares path length with the gap between the ends. A stroke 150 long with ends 20 apart
        // gives 7.5 and counts as closed; one 80 long gives 4 and stays open.
        return (curveLength / length) > 5;
    }

    /**
     * True when the angle at o between the rays to p and q is under 90 degrees, that is, when
     * their dot product is positive.
     */
    public static boolean isSameWise(Point o, Point p, Point q) {
        return (p.getX() - o.getX()) * (q.getX() - o.getX()) + (p.getY() - o.getY()) * (q.getY() - o.getY()) > 0;
    }

    /**
     * Checks the corners at indices 1 to size−2 without wrapping around, so a closed five-entry
     * list tests three of its four corners.
     */
    public static boolean nearlySatisfy(ArrayList<Point> keyPoints, double angle, double minus, int sum) {
        int count = 0;
        for (int i = 0; i < keyPoints.size() - 2; i++) {
            Point a = keyPoints.get(i), b = keyPoints.get(i + 1), c = keyPoints.get(i + 2);
            double tmp = AngleService.angle(a, b, c);
            if (AngleService.approximate(tmp, angle, minus)) {
                count++;
            }
        }
        return count >= sum;
    }

    /**
     * 是否闭合图形
     */

    public static Graph isPolygon(List<Point> points) {

        ArrayList<Point> keyPointsWithDuplicate = ClosedGraphUtil.extractKeyPoint(points);
        if (keyPointsWithDuplicate.size() > 999999) {
            return null;
        }
        // keyPoints is the same list object. Replacing the last entry with the first closes the
        // outline, so n corners take n + 1 entries. An empty list makes remove throw.
        ArrayList<Point> keyPoints = keyPointsWithDuplicate;
        keyPoints.remove(keyPoints.size() - 1);
        keyPoints.add(keyPoints.get(0));

        if (keyPoints.size() > 6) {  // 6边形及以上, 判断角度是否接近是否星形
            // A ten-corner outline (11 entries) is a pentagram when the five corners at either the
            // odd or the even indices lie within 20 degrees of 30. The even set closes through
            // index 0 with neighbours 9 and 1.
            if (keyPoints.size() == 11 && ((
                    AngleService.approximate30(AngleService.angle(keyPoints.get(1), keyPoints.get(2), keyPoints.get(3))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(3), keyPoints.get(4), keyPoints.get(5))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(5), keyPoints.get(6), keyPoints.get(7))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(7), keyPoints.get(8), keyPoints.get(9))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(9), keyPoints.get(0), keyPoints.get(1)))
            ) || (
                    AngleService.approximate30(AngleService.angle(keyPoints.get(0), keyPoints.get(1), keyPoints.get(2))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(2), keyPoints.get(3), keyPoints.get(4))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(4), keyPoints.get(5), keyPoints.get(6))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(6), keyPoints.get(7), keyPoints.get(8))) &&
                            AngleService.approximate30(AngleService.angle(keyPoints.get(8), keyPoints.get(9), keyPoints.get(0)))
            ))) {
                return new Graph(GraphType.PENTAGRAM, keyPoints);
            }

            // 星星式闭合轨迹
            double sumX = 0, sumY = 0;
            // Rejects the outline as OTHER if any corner at indices 1 to size−4 is under 60
            // degrees. The sums across both loops cover indices 0 to size−2, which leaves out only
            // the closing duplicate.
            for (int i = 0; i < keyPoints.size() - 4; i++) {
                Point point = keyPoints.get(i);
                sumX += point.getX();
                sumY += point.getY();

                double temp = AngleService.angle(keyPoints.get(i), keyPoints.get(i + 1), keyPoints.get(i + 2));
                if (temp < 60) {
                    // 星星式不可能--> 整个形状为闭合曲线
                    return new Graph(GraphType.OTHER, keyPoints);
                }
            }

            for (int i = keyPoints.size() - 4; i < keyPoints.size() - 1; i++) {
                Point point = keyPoints.get(i);
                sumX += point.getX();
                sumY += point.getY();
            }
            // Dividing by size−1, the number of distinct vertices, gives their centroid.
            double centerX = sumX / (keyPoints.size() - 1);
            double centerY = sumY / (keyPoints.size() - 1);

            float maxDistance = 0;
            float minDistance = Integer.MAX_VALUE;
            for (Point point : keyPoints) {
                double distance = Math.hypot(point.getX() - centerX, point.getY() - centerY);
                if (distance > maxDistance) {
                    maxDistance = (float) distance;
                }
                if (distance < minDistance) {
                    minDistance = (float) distance;
                }
            }

            // Distances from the centroid ranging from 70 to 100 give 0.7 and an ellipse; a range
            // from 80 to 100 gives 0.8 and a circle.
            if ((minDistance / maxDistance) < 0.75) {
                return new Graph(GraphType.ELLIPSE, keyPoints);
            } else {
                return new Graph(GraphType.CIRCLE, keyPoints);
            }
        } else if (keyPoints.size() == 4) { // 三角形
            // Four entries means three corners, accepted as a triangle with no angle test.
            return new Graph(GraphType.TRIANGLE, keyPoints);
        } else if (keyPoints.size() == 5
                && nearlySatisfy(keyPoints, 90, 30, 3)) {
            // 矩形,正方形

            double a = Math.hypot(keyPoints.get(0).getX() - keyPoints.get(1).getX(),
                    keyPoints.get(0).getY() - keyPoints.get(1).getY());
            double b = Math.hypot(keyPoints.get(1).getX() - keyPoints.get(2).getX(),
                    keyPoints.get(1).getY() - keyPoints.get(2).getY());
            // Swapping makes a the shorter of the first two sides. Sides 60 and 100 give 0.6 and a
            // rectangle; sides 90 and 100 give 0.9 and a square.
            if (a > b) {
                double t = a;
                a = b;
                b = t;
            }
            if ((a / b) < 0.8) {
                return new Graph(GraphType.RECTANGLE, keyPoints);
            } else {
                return new Graph(GraphType.SQUARE, keyPoints);
            }
        } else if (keyPoints.size() == 6
                && nearlySatisfy(keyPoints, 108, 50, 4)) {
            // 五边形
            return new Graph(GraphType.PENTAGON, keyPoints);

        } else if (keyPoints.size() == 6
                && nearlySatisfy(keyPoints, 30, 20, 2)) {
            // Reached only when the pentagon test fails: two of the four checked corners near 30
            // degrees make a five-corner outline a pentagram.
            return new Graph(GraphType.PENTAGRAM, keyPoints);

        } else {
            // Any other outline falls back to OTHER and keeps its key points. This includes fewer
            // than four entries, or five entries without three near-right corners.
            return new Graph(GraphType.OTHER, keyPoints);
        }
    }

}
