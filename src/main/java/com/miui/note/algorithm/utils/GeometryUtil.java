/*
 * Collects static 2D geometry helpers over Point lists and float arrays: distances and path
 * length, two straightness tests, a least-squares line fit, perpendicular foot, line intersection,
 * centroids and a signed rotation angle. It also carries the corner-extraction pipeline that
 * ClosedGraphUtil uses, run-based sampling, two angle-filter and two length-filter passes, then a
 * seam check, but wired to this class's own filters. isStraightLine2 builds on curveLength,
 * leastSquare on dotProduct, and the length filter on distance; no method keeps state.
 */
package com.miui.note.algorithm.utils;

import com.miui.note.algorithm.common.Point;
import com.miui.note.algorithm.service.AngleService;
import com.miui.note.algorithm.service.GraphService;

import java.util.ArrayList;
import java.util.List;

/**
 * 几何图形工具
 */
public class GeometryUtil {

    // 筛选关键点
    public static ArrayList<Point> extractKeyPoint(List<Point> pointList) {
        // Samples a point when the run since the last sample spans more than 10 or its chord/path
        // ratio falls to 0.99 or less; needs at least one input point.
        ArrayList<Point> keyPoint = new ArrayList<>();
        keyPoint.add(pointList.get(0));
        ArrayList<Point> tmp = new ArrayList<>();
        for (Point point : pointList) {
            tmp.add(point);
            if (tmp.size() > 1 &&
                    (GeometryUtil.distance(tmp.get(0), tmp.get(tmp.size() - 1)) > 10 || !GeometryUtil.isStraightLine2(tmp, 0.99))
            ) {
                keyPoint.add(point);
                tmp.clear();
            }
        }
        keyPoint.add(pointList.get(pointList.size() - 1));
        // These filters differ at the edges: the angle filter has no size guard and the length
        // filter copies short lists.
        keyPoint = GeometryUtil.keyPointAngleFilter(GeometryUtil.keyPointAngleFilter(keyPoint));
        keyPoint = GeometryUtil.keyPointLengthFilter(GeometryUtil.keyPointLengthFilter(keyPoint));
        if (keyPoint.size() > 3) {
            ArrayList<Point> computePoint = new ArrayList<>();
            if (GraphService.isSameWise(keyPoint.get(keyPoint.size() - 1), keyPoint.get(keyPoint.size() - 2), keyPoint.get(0))) {
                computePoint.add(keyPoint.get(keyPoint.size() - 2));
                computePoint.add(keyPoint.get(0));
                computePoint.add(keyPoint.get(keyPoint.size() - 1));
                computePoint.add(keyPoint.get(1));
            } else {
                computePoint.add(keyPoint.get(keyPoint.size() - 2));
                computePoint.add(keyPoint.get(keyPoint.size() - 1));
                computePoint.add(keyPoint.get(0));
                computePoint.add(keyPoint.get(1));
            }
            // A straight seam chain removes both ends and appends the new first point to re-close
            // the outline.
            if (GeometryUtil.isStraightLine2(computePoint, 0.95)) {
                keyPoint.remove(0);
                keyPoint.remove(keyPoint.size() - 1);
                keyPoint.add(keyPoint.get(0));
            }
        }
        return keyPoint;
    }

    // 角度过滤
    public static ArrayList<Point> keyPointAngleFilter(ArrayList<Point> pointList) {
        // With no size guard, a one-point list yields that point twice, a two-point list comes
        // back as a copy, and an empty list throws on get(0).
        ArrayList<Point> ret = new ArrayList<>();
        ret.add(pointList.get(0));
        // pre trails as the last kept point; aft is shifted into mid each step from the fourth
        // point on, and mid moves into pre only if it was kept.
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
        ret.add(pointList.get(pointList.size() - 1));
        return ret;
    }

    // 长度过滤
    public static ArrayList<Point> keyPointLengthFilter(ArrayList<Point> pointList) {
        // Short lists come back as a new ArrayList, so callers can change the result without
        // touching the input.
        if (pointList.size() < 3) return new ArrayList<>(pointList);
        boolean flag = false;

        ArrayList<Point> ret = new ArrayList<>();
        ret.add(pointList.get(0));
        // Keeps every point only if each interior point passes the right-angle test with its
        // neighbours.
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
            // Spike rule: skip point i when b is over five times shorter than both neighbours in
            // lists over six points, or than either neighbour in shorter lists.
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


    public static double distance(Point p1, Point p2) {
        // Math.hypot avoids overflow in the intermediate squares.
        return Math.hypot(p1.getX() - p2.getX(), p1.getY() - p2.getY());
    }


    /**
     * 用列表中的点近似求出曲线长度
     *
     * @return double
     */
    public static double curveLength(List<Point> pointList) {
        // Sums consecutive segment lengths; empty and one-point lists give 0.
        double length = 0;
        Point pre = null;
        for (Point point : pointList) {
            if (pre != null) {
                length += Math.hypot(point.getX() - pre.getX(), point.getY() - pre.getY());
            }
            pre = point;
        }
        return length;
    }

    /**
     * 判断列表中的点是否近似构成一条直线
     *
     * @return boolean
     */
    public static boolean isStraightLine1(ArrayList<Point> pointList) {
        Point p1 = pointList.get(0);
        Point p2 = pointList.get(pointList.size() - 1);
        // For equal x values k is infinite or NaN, but it is then unused because the vertical
        // branch measures |x - x1| instead.
        double k = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
        double b = p1.getY() - p1.getX() * k;
        // Allowed deviation is one fiftieth of the chord, e.g. 2 for a chord of 100; any point
        // farther from the chord line fails.
        double threshold = Math.hypot(p1.getX() - p2.getX(), p1.getY() - p2.getY()) / 50;
        for (Point point : pointList) {
            // Perpendicular distance to y = kx + b is |kx - y + b| / sqrt(k^2 + 1).
            double d = p1.getX() == p2.getX() ? Math.abs(point.getX() - p1.getX())
                    : Math.abs(k * point.getX() - point.getY() + b) / Math.hypot(k, -1);
            if (d > threshold) return false;
        }
        return true;
    }

    /**
     * 判断列表中的点是否近似构成一条直线2
     *
     * @return boolean
     */
    public static boolean isStraightLine2(List<Point> pointList, double threshold) {
        Point p1 = pointList.get(0);
        Point p2 = pointList.get(pointList.size() - 1);
        // The ratio is at most 1: (0,0),(3,4),(6,0) gives 6/10 = 0.6. A zero path gives NaN, which
        // is never above the threshold.
        return Math.hypot(p1.getX() - p2.getX(), p1.getY() - p2.getY()) / curveLength(pointList) > threshold;
    }

    /**
     * 最小二乘法求解方程的系数
     *      Y=kX+b
     * @return k b
     */
    public static float[] leastSquare(List<Point> points) {
        int n = points.size();
        float[] temp1 = new float[n];
        float[] temp2 = new float[n];
        for (int i = 0; i < n; i++) {
            temp1[i] = points.get(i).getX();
            temp2[i] = points.get(i).getY();
        }
        // w = sum of x, z = sum of y, w2 = sum of x^2, wz = sum of xy.
        float w = dotProduct(temp1);
        float z = dotProduct(temp2);
        float w2 = dotProduct(temp1,temp1);
        float wz = dotProduct(temp1,temp2);
        // For (0,1),(1,3),(2,5): n=3, w=3, z=9, w2=5, wz=13, so k=(39-27)/(15-9)=2 and
        // b=(45-39)/6=1. Equal x values make the denominator 0, and float division then yields
        // infinity or NaN instead of throwing.
        float k = (n*wz-w*z)/(n*w2-w*w);
        float b = (z*w2-w*wz)/(n*w2-w*w);
        return new float[]{k,b};
    }

    /**
     * 向量点积运算
     */
    public static float dotProduct(float[]... vecs) {
        // One vector sums its elements; two give the dot product over the first vector's length,
        // so the second must be at least as long; three or more leave the result 0.
        int n = vecs.length;
        int m = vecs[0].length;
        float result = 0;
        for (int i = 0; i < m; i++) {
            if (n==1){
                result += vecs[0][i];
            } else if (n==2){
                result += vecs[0][i]*vecs[1][i];
            }

        }
        return result;
    }

    /**
     * 输入一个点P(x1,y1)，求过点P且垂直于y=kx+b直线的垂足
     * 垂足的坐标：
     *      x = (x1+ky1-kb) / (k^2+1)
     *      y = (kx1+k^2y1+b) / (k^2+1)
     */
    public static Point getFootOfPerpendicular(float x1, float y1, float k, float b){
        // k and b both near zero mean the line y = 0, whose foot is (x1, 0).
        if(k*k+b*b < 1e-5F){
            return new Point(x1, 0);
        }
        // A point already on the line, within 1e-5, is its own foot.
        if(Math.abs(k*x1+b-y1) < 1e-5F){
            return new Point(x1,y1);
        }else {
            // e.g. k=1, b=0, P=(2,0) gives x=2/2=1 and y=2/2=1, so the foot is (1,1); vertical
            // lines cannot be expressed in this form.
            float x = (x1+k*y1-k*b) / (k*k+1);
            float y = (k*x1+k*y1*k+b) / (k*k+1);
            return new Point(x, y);
        }

    }


    /**
     * 求相交直线AB、CD所确定的交点P
     *      求点P(Px,PY)
     *      Ax+By=C
     *      Dx+Ey=F
     *      A = P1.y-P2.y;
     *      B = P2.x-P1.x;
     *      C = P1.x*A+P1.y*B;
     *      D = P3.y-P4.y;
     *      E = P4.x-P3.x;
     *      F = P3.x*D+P3.y*E;
     *
     *      Px = (EC-BF)/(AE-DB)      Py = (AF-DC)/(AE-DB)
     */
    public static Point getIntersectPoint(Point p1, Point p2, Point p3, Point p4){
        // a, b, c and d, e, f describe the infinite lines through p1,p2 and p3,p4, so the point
        // may lie outside both segments.
        float a = p1.getY()-p2.getY();
        float b = p2.getX()-p1.getX();
        float c = p1.getX()*a+p1.getY()*b;
        float d = p3.getY() - p4.getY();
        float e = p4.getX() - p3.getX();
        float f = p3.getX()*d+p3.getY()*e;
        // z is the determinant; below 1e-5 in absolute value the lines count as parallel or
        // degenerate and null is returned, a fixed tolerance independent of coordinate scale.
        float z = a*e-d*b;
        if(Math.abs(z)<1e-5){
            return null;
        }
        // For p1(0,0), p2(2,2), p3(0,2), p4(2,0): a=-2, b=2, c=0, d=2, e=2, f=4, z=-8, so P=(1,1).
        float p_x = e/z*c+-1*b/z*f;
        float p_y = -1*d/z*c+a/z*f;
        return new Point(p_x, p_y);
    }


    /**
     * 计算 多个点的 质心坐标
     */
    public static double[] getCentroid2D(double[][] points) {
        double centroidX = 0.0d;
        double centroidY = 0.0d;

        // Each row needs at least two entries; an empty array gives 0/0, so both coordinates are
        // NaN.
        int size = points.length;

        for (double[] xy : points) {
            double x = xy[0];
            double y = xy[1];
            centroidX += x;
            centroidY += y;
        }

        double center[] = new double[2];
        center[0] = centroidX / size;
        center[1] = centroidY / size;
        return center;
    }

    /**
     *  即多边形中心点列表中的x,y分别相加得到总的x,y,分别除以多边形的顶点数
     */
    public static Point getCenterPoint(List<Point> vs){
        double xMean;
        double yMean;
        double xSUM = 0;
        double ySUM = 0;
        for (Point point : vs) {
            xSUM+=point.getX();
            ySUM+=point.getY();
        }
        // Sums are narrowed to float before dividing; an empty list yields NaN rather than an
        // exception.
        xMean = (float) xSUM /vs.size();
        yMean = (float) ySUM /vs.size();
        return new Point((float) xMean,(float) yMean);
    }

    /**
     * 获取以YAxis为y轴 的角度
     * @param p1   指定点
     * @param p2 旋转中心点
     * @param YAxis  为y轴的另一个点
     * @return 两个角度之差
     */
    public static float getRoateAngle(Point p1, Point p2, Point YAxis) {
        // atan2 takes the x difference first, so angles are measured from the +y direction; with
        // p2 at the origin and YAxis at (0,1), p1 at (1,0) gives 90 and p1 at (-1,0) gives -90.
        double theta = Math.atan2(p1.getX() - p2.getX(), p1.getY() - p2.getY()) -
                Math.atan2(YAxis.getX() - p2.getX(), YAxis.getY() - p2.getY());
        // Wraps the difference into [-pi, pi], keeping the result between -180 and 180 degrees.
        if (theta > Math.PI)
            theta -= 2 * Math.PI;
        if (theta < -Math.PI)
            theta += 2 * Math.PI;
        float angle = (float) (theta / Math.PI * 180.0);
        return angle;
    }

    public static void main(String[] args) {
        // Prints 14.0, the dot product of (1,2,3) with itself.
        float[] a = new float[]{1,2,3};
        float result = dotProduct(a,a);
        System.out.println(result);
    }

}
