/*
 * Turns a recognized hand-drawn shape into an idealized one. curveShapeFitting routes a Graph by
 * its type to one fitting routine. Each routine reads the Graph's key points from getPoints, the
 * raw stroke, or both, and appends the ideal outline to getFittedPoints; anything already in that
 * list stays in front of the new points. Most closed shapes also record center, size and rotation
 * through setGraphParam. Line and rectangle fits project key points onto fitted lines; pentagons
 * and stars rotate one vertex about the centroid; circles and ellipses solve algebraic
 * least-squares conic fits and then sample the curve.
 */
package com.miui.note.algorithm;

import com.miui.note.algorithm.common.Graph;
import com.miui.note.algorithm.common.Point;
import com.miui.note.algorithm.service.AngleService;
import com.miui.note.algorithm.utils.GeometryUtil;
import com.miui.note.algorithm.utils.mathutils.Bezier;
import Jama.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphFitting {
    /**
     * The switch has no default, so any other type leaves the Graph's fitted points and parameters
     * untouched.
     */
    public static void curveShapeFitting(Graph graph, List<Point> points) {
        switch (graph.getType()) {
            case STRAIGHT_LINE:
                strightLineFitting(graph, points);
                break;
            case BROKEN_LINE:
                brokenLineFitting(graph, points);
                break;
            case ARC_LINE:
                arcLineFitting(graph, points);
                break;
            case TRIANGLE:
                triangleFitting(graph, points);
                break;
            case SQUARE:
                squareFitting(graph, points);
                break;
            case RECTANGLE:
                rectangleFitting(graph, points);
                break;
            case PENTAGON:
                pentagonFitting(graph, points);
                break;
            case PENTAGRAM:
                pentagramFitting(graph, points);
                break;
            case CIRCLE:
                circleFitting(graph, points);
                break;
            case ELLIPSE:
                ellipseFitting(graph, points);
                break;
        }
    }

    /**
     * Hands the key points over as the fitted result unchanged; the stroke argument is not read.
     */
    public static void strightLineFitting(Graph graph, List<Point> points) {
        graph.setFittedPoints(graph.getPoints());
    }

    /**
     * Each key point is expected to occur in pencilPath with exactly equal coordinates, since the
     * walk only advances to the next vertex on an exact float match. Stroke points between two
     * matches are gathered in temp and describe one segment.
     */
    public static void brokenLineFitting(Graph graph, List<Point> pencilPath) {
        ArrayList<Point> temp = new ArrayList<>();
        // Slope and intercept of the line of the segment just finished; later segments derive
        // theirs from this one.
        float curr_k = 0;
        float curr_b = 0;
        int pointCount = 1;
        // A copy, so that the setX/setY updates below retarget the search without touching the
        // Graph's own points.
        Point next_cp = new Point(graph.getPoints().get(1).getX(), graph.getPoints().get(1).getY());
        for (int i = 0; i < pencilPath.size(); i++) {
            Point cp = pencilPath.get(i);
            if (next_cp.getX() == cp.getX() && next_cp.getY() == cp.getY()) {
                pointCount++;
                // At the second key point, temp holds the first segment's stroke, so that segment
                // gets a true least-squares line and the first vertex is projected onto it.
                if (pointCount == 2) {
                    float[] kb = GeometryUtil.leastSquare(temp);
                    curr_k = kb[0];
                    curr_b = kb[1];
                    // 第一个点在拟合直线上的垂足
                    Point np = GeometryUtil.getFootOfPerpendicular(graph.getPoints().get(0).getX(), graph.getPoints().get(0).getY(), curr_k, curr_b);
                    graph.getFittedPoints().add(np);

                    // 更新下一个控制点
                    next_cp.setX(graph.getPoints().get(pointCount).getX());
                    next_cp.setY(graph.getPoints().get(pointCount).getY());
                } else {
                    // With no stroke points since the previous match there is no segment to place,
                    // so temp is left empty and the target is not moved.
                    if (temp.size() == 0) {
                        continue;
                    }
                    //起始点和终点的中点
                    float start_x = (temp.get(temp.size() - 1).getX() + temp.get(0).getX()) / 2;
                    float start_y = (temp.get(temp.size() - 1).getY() + temp.get(0).getY()) / 2;
                    Point np = GeometryUtil.getFootOfPerpendicular(start_x, start_y, curr_k, curr_b);
                    graph.getFittedPoints().add(np);
                    // The new line runs through the midpoint and its foot, so it is perpendicular
                    // to the previous line. Each later segment is therefore set at a right angle
                    // to the one before it, rather than fitted to its own stroke. The foot np
                    // becomes the shared corner.
                    curr_k = (np.getY() - start_y) / (np.getX() - start_x);
                    curr_b = start_y - start_x * curr_k;
                    // After the last key point there is no next target to load.
                    if (pointCount < graph.getPoints().size()) {
                        // 更新下一个控制点
                        next_cp.setX(graph.getPoints().get(pointCount).getX());
                        next_cp.setY(graph.getPoints().get(pointCount).getY());
                    }
                }
                temp.clear();
            } else {
                temp.add(pencilPath.get(i));
            }
        }
        //最后一个线
        Point np = GeometryUtil.getFootOfPerpendicular(graph.getPoints().get(graph.getPoints().size() - 1).getX(), graph.getPoints().get(graph.getPoints().size() - 1).getY(), curr_k, curr_b);
        graph.getFittedPoints().add(np);
    }

    /**
     * Builds a Bezier control polygon. It starts and ends at the stroke's endpoints and has two
     * control points for each interior key point.
     */
    public static void arcLineFitting(Graph graph, List<Point> list) {
        ArrayList<Point> controlPoints = new ArrayList<>();
        controlPoints.add(list.get(0));

        for (int i = 1; i <= graph.getPoints().size() - 2; i++) {
            // 相邻点的中点
            Point p1 = new Point((graph.getPoints().get(i - 1).getX() + graph.getPoints().get(i).getX()) / 2, (graph.getPoints().get(i - 1).getY() + graph.getPoints().get(i).getY()) / 2);
            Point p2 = new Point((graph.getPoints().get(i).getX() + graph.getPoints().get(i + 1).getX()) / 2, (graph.getPoints().get(i).getY() + graph.getPoints().get(i + 1).getY()) / 2);

            // 前一段长度占前后两段总长度的比例
            float TimeRate = (float) (GeometryUtil.distance(graph.getPoints().get(i - 1), graph.getPoints().get(i)) / (GeometryUtil.distance(graph.getPoints().get(i), graph.getPoints().get(i + 1)) + GeometryUtil.distance(graph.getPoints().get(i - 1), graph.getPoints().get(i))));
            GeometryUtil.distance(p1, p2);

            // 1.6*P − 0.3*(p1+p2) equals P + 0.6*(P − m), where m is the middle of p1 and p2,
            // which pushes the base point outward past the vertex. cp1 and cp2 then sit on either
            // side of it, exactly p2−p1 apart, and the longer neighbouring segment gets the larger
            // offset.
            Point cp1 = new Point(1.6f * graph.getPoints().get(i).getX() - (p1.getX() + p2.getX()) * 0.3f - (p2.getX() - p1.getX()) * TimeRate,
                    1.6f * graph.getPoints().get(i).getY() - (p1.getY() + p2.getY()) * 0.3f - (p2.getY() - p1.getY()) * TimeRate);

            Point cp2 = new Point(1.6f * graph.getPoints().get(i).getX() - (p1.getX() + p2.getX()) * 0.3f + (p2.getX() - p1.getX()) * (1 - TimeRate),
                    1.6f * graph.getPoints().get(i).getY() - (p1.getY() + p2.getY()) * 0.3f + (p2.getY() - p1.getY()) * (1 - TimeRate));
            controlPoints.add(cp1);
            controlPoints.add(cp2);
        }
        controlPoints.add(list.get(list.size() - 1));
        // The resulting points are appended, not assigned, to the fitted list.
        for (Point p : Bezier.direct_bezier(controlPoints, 500)) {
            graph.getFittedPoints().add(p);
        }
    }

    public static void triangleFitting(Graph graph, List<Point> pencilPath) {
        graph.setFittedPoints(graph.getPoints());
    }

    /**
     * Expects four corners in drawing order. One side is taken from two corners; the opposite side
     * is fitted to the stroke with the same slope; the other two sides are obtained as
     * perpendicular projections.
     */
    public static void rectangleFitting(Graph graph, List<Point> pencilPath) {
        ArrayList<Point> points = graph.getPoints();
        //比较0和1点哪个是对角顶点
        double pointValue1 = AngleService.angle(points.get(0), points.get(1), points.get(2)) + AngleService.angle(points.get(1), points.get(2), points.get(3));
        double pointValue2 = AngleService.angle(points.get(3), points.get(0), points.get(1)) + AngleService.angle(points.get(0), points.get(1), points.get(2));
        int startIndex = Math.abs(pointValue1 - 180) < Math.abs(pointValue2 - 180) ? 0 : 1;

        //中点
        Point mid1 = new Point((points.get(startIndex).getX() + points.get((startIndex + 3) % 4).getX()) / 2,
                (points.get(startIndex).getY() + points.get((startIndex + 3) % 4).getY()) / 2);
        Point mid2 = new Point((points.get(startIndex + 1).getX() + points.get(startIndex + 2).getX()) / 2,
                (points.get(startIndex + 1).getY() + points.get(startIndex + 2).getY()) / 2);

        // 初始的直线参数
        float k = (points.get(startIndex + 1).getY() - points.get(startIndex).getY()) / (points.get(startIndex + 1).getX() - points.get(startIndex).getX());
        float b = points.get(startIndex).getY() - points.get(startIndex).getX() * k;

        Point np1 = GeometryUtil.getFootOfPerpendicular(mid1.getX(), mid1.getY(), k, b);
        Point np2 = GeometryUtil.getFootOfPerpendicular(mid2.getX(), mid2.getY(), k, b);
        graph.getFittedPoints().add(np1);
        graph.getFittedPoints().add(np2);

        //用梯度下降去拟合线
        //起点和终点
        Point start_p = points.get(startIndex + 2);
        Point end_p = points.get((startIndex + 3) % 4);
        ArrayList<Point> temp = new ArrayList<>();
        boolean flag = false;
        //取出在直线上的点
        for (int i = 0; i < pencilPath.size(); i++) {
            Point cp = pencilPath.get(i % pencilPath.size());
            if (cp.getX() == start_p.getX() && cp.getY() == start_p.getY()) {
                flag = true;
            }
            if (flag && cp.getX() == end_p.getX() && cp.getY() == end_p.getY()) {
                break;
            }
            if (flag) {
                temp.add(new Point(pencilPath.get(i % pencilPath.size()).getX(), pencilPath.get(i % pencilPath.size()).getY()));
            }
        }
        // 加入终点
        Point p = new Point(end_p.getX(), end_p.getY());
        // Ensures temp is never empty, so the mean at the update below never divides by zero.
        temp.add(p);
        // 进行梯度下降迭代
        int iterate_number = 1000;
        float error0 = 0.0f;
        while (iterate_number > 0) {
            iterate_number--;
            float sumErr = 0;
            for (int i = 0; i < temp.size(); i++) {
                float err = (error0 + k * temp.get(i).getX()) - temp.get(i).getY();
                sumErr += err;
            }
            // Each step moves error0 1% of the way toward mean(y − k*x). After 1000 steps, about
            // 0.99^1000 ≈ 4.3e-5 of the starting gap remains.
            error0 -= 0.01f * sumErr / temp.size();
        }
        // Feet of np2 and np1 on the opposite line. This yields corners in the order np1, np2,
        // np3, np4, with right angles at each corner.
        Point np3 = GeometryUtil.getFootOfPerpendicular(np2.getX(), np2.getY(), k, error0);
        Point np4 = GeometryUtil.getFootOfPerpendicular(np1.getX(), np1.getY(), k, error0);
        graph.getFittedPoints().add(np3);
        graph.getFittedPoints().add(np4);

        //中心
        Point centPoint = GeometryUtil.getCenterPoint(graph.getFittedPoints());
        Point halfPoint = new Point((np3.getX() + np4.getX()) / 2, (np3.getY() + np4.getY()) / 2);
        Point hotPoint = new Point(halfPoint.getX(), centPoint.getY());
        float rotatedAngle = GeometryUtil.getRoateAngle(halfPoint, centPoint, hotPoint);
        graph.setGraphParam("centerX", centPoint.getX());
        graph.setGraphParam("centerY", centPoint.getY());
        graph.setGraphParam("rotationAngle", rotatedAngle);
        // Repeats the first corner so the outline is closed.
        graph.getFittedPoints().add(np1);// 闭合图形
    }

    /**
     * Same routine as the rectangle; no equal-side rule is applied.
     */
    public static void squareFitting(Graph graph, List<Point> pencilPath) {
        rectangleFitting(graph, pencilPath);
    }

    /**
     * Rebuilds a regular pentagon from five key points, which remain after the last entry is
     * removed from the list returned by getPoints.
     */
    public static void pentagonFitting(Graph graph, List<Point> pencilPath) {
        ArrayList<Point> points = graph.getPoints();
        points.remove(graph.getPoints().size() - 1);
        //中心点
        float cent_x = 0;
        float cent_y = 0;
        for (int i = 0; i < points.size(); i++) {
            cent_x += points.get(i).getX();
            cent_y += points.get(i).getY();
        }
        // The divisor is fixed at 5, so exactly five remaining points are assumed.
        cent_x /= 5;
        cent_y /= 5;

        //顶点
        ArrayList<Double> distance = new ArrayList<>();
        double[] distance_copy = new double[5];
        for (int i = 0; i < 5; i++) {
            distance.add(distance_copy[i] = Math.hypot((double) points.get(i).getX() - cent_x, (double) points.get(i).getY() - cent_y));
        }
        // Picks the vertex with the median distance from the centroid as the template vertex,
        // which sets both radius and phase. indexOf returns the first match on ties.
        Arrays.sort(distance_copy);
        Point outlinePoint = points.get(distance.indexOf(distance_copy[2]));
        //图形
        for (int i = 0; i < 5; i++) {
            double cent_angle = 2 * Math.PI / 5 * i;
            float x = (float) (Math.cos(cent_angle) * (outlinePoint.getX() - cent_x) - Math.sin(cent_angle) * (outlinePoint.getY() - cent_y) + cent_x);
            float y = (float) (Math.sin(cent_angle) * (outlinePoint.getX() - cent_x) + Math.cos(cent_angle) * (outlinePoint.getY() - cent_y) + cent_y);
            graph.getFittedPoints().add(new Point(x, y));
        }
        graph.getFittedPoints().add(outlinePoint);

        // 旋转角度
        Point halfPoint = new Point((graph.getFittedPoints().get(0).getX() + graph.getFittedPoints().get(1).getX()) / 2, (graph.getFittedPoints().get(0).getY() + graph.getFittedPoints().get(1).getY()) / 2);
        // The reference point lies one unit above the center in screen y.
        float rotatedAngle = GeometryUtil.getRoateAngle(halfPoint, new Point(cent_x,cent_y), new Point(cent_x,cent_y - 1));
        // Folds the angle by whole steps of 72 until its magnitude is at most 72. Examples: 150 →
        // 78 → 6, and −100 → −28.
        while(Math.abs(rotatedAngle) > 72){
            rotatedAngle -= 72 * ((rotatedAngle > 72) ? 1 : -1);
        }
        graph.setGraphParam("centerX", cent_x);
        graph.setGraphParam("centerY", cent_y);
        graph.setGraphParam("radius", (float) GeometryUtil.distance(new Point(cent_x,cent_y), outlinePoint));
        graph.setGraphParam("rotationAngle", rotatedAngle);
    }

    /**
     * Rebuilds a regular star from its five outer tips. The tips are then joined through the five
     * inner crossings of the diagonals.
     */
    public static void pentagramFitting(Graph graph, List<Point> pencilPath) {
        ArrayList<Point> points = new ArrayList<>();
        // 处理外部顶点
        if (graph.getPoints().size() == 11) {
            if (AngleService.approximate30(AngleService.angle(graph.getPoints().get(0), graph.getPoints().get(1), graph.getPoints().get(2)))) {
                for (int i = 1; i < 11; i += 2) {
                    points.add(new Point(graph.getPoints().get(i).getX(), graph.getPoints().get(i).getY()));
                }
            } else {
                for (int i = 0; i < 10; i += 2) {
                    points.add(new Point(graph.getPoints().get(i).getX(), graph.getPoints().get(i).getY()));
                }
            }
        } else {
            // This branch edits the list from getPoints, whereas the eleven-point branch works on
            // copies.
            points = graph.getPoints();
            points.remove(points.size() - 1);
        }
        //中心点
        float cent_x = 0;
        float cent_y = 0;
        for (int i = 0; i < points.size(); i++) {
            cent_x += points.get(i).getX();
            cent_y += points.get(i).getY();
        }
        cent_x /= points.size();
        cent_y /= points.size();

        //顶点
        ArrayList<Double> distance = new ArrayList<>();
        double[] distance_copy = new double[5];
        for (int i = 0; i < 5; i++) {
            distance.add(distance_copy[i] = Math.hypot((double) points.get(i).getX() - cent_x, (double) points.get(i).getY() - cent_y));
        }
        Arrays.sort(distance_copy);
        Point outlinePoint = points.get(distance.indexOf(distance_copy[2]));
        //图形
        ArrayList<Point> pentagon = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            double cent_angle = 2 * Math.PI / 5 * i;
            float x = (float) (Math.cos(cent_angle) * (outlinePoint.getX() - cent_x) - Math.sin(cent_angle) * (outlinePoint.getY() - cent_y) + cent_x);
            float y = (float) (Math.sin(cent_angle) * (outlinePoint.getX() - cent_x) + Math.cos(cent_angle) * (outlinePoint.getY() - cent_y) + cent_y);
            pentagon.add(new Point(x, y));
        }

        // 旋转角度
        Point halfPoint = new Point((pentagon.get(0).getX() + pentagon.get(1).getX()) / 2, (pentagon.get(0).getY() + pentagon.get(1).getY()) / 2);
        float rotatedAngle = GeometryUtil.getRoateAngle(halfPoint, new Point(cent_x,cent_y), new Point(cent_x,cent_y - 1));
        while(Math.abs(rotatedAngle) > 72){
            rotatedAngle -= 72 * ((rotatedAngle > 72) ? 1 : -1);
        }
        graph.setGraphParam("centerX", cent_x);
        graph.setGraphParam("centerY", cent_y);
        graph.setGraphParam("radius", (float) GeometryUtil.distance(new Point(cent_x,cent_y), outlinePoint));
        graph.setGraphParam("rotationAngle", rotatedAngle);
        // 五角星生成，交点得出
        for (int i = 0; i < pentagon.size(); i++) {
            Point p1 = pentagon.get(i);
            Point p2 = pentagon.get((i + 2) % 5);
            Point p3 = pentagon.get((i + 1) % 5);
            Point p4 = pentagon.get((i + 4) % 5);
            // Intersection of two lines, each given by two points, written with 2x2 determinants;
            // x and y share the same denominator.
            float x = ((p1.getX() - p2.getX()) * (p3.getX() * p4.getY() - p4.getX() * p3.getY()) - (p3.getX() - p4.getX()) * (p1.getX() * p2.getY() - p2.getX() * p1.getY())) / ((p3.getX() - p4.getX()) * (p1.getY() - p2.getY()) - (p1.getX() - p2.getX()) * (p3.getY() - p4.getY()));
            float y = ((p1.getY() - p2.getY()) * (p3.getX() * p4.getY() - p4.getX() * p3.getY()) - (p1.getX() * p2.getY() - p2.getX() * p1.getY()) * (p3.getY() - p4.getY())) / ((p1.getY() - p2.getY()) * (p3.getX() - p4.getX()) - (p1.getX() - p2.getX()) * (p3.getY() - p4.getY()));
            graph.getFittedPoints().add(new Point(pentagon.get(i).getX(), pentagon.get(i).getY()));
            graph.getFittedPoints().add(new Point(x, y));
        }
        graph.getFittedPoints().add(pentagon.get(0));
    }

    /**
     * Reads the key points, not the stroke list.
     */
    public static void circleFitting(Graph graph, List<Point> list) {
        // 用C、D、E 拟合x2 + y2 + Cx + Dy + E = 0
        int pointNumber = graph.getPoints().size();
        float Sx = 0, Sy = 0, Sxy = 0, Sx3 = 0, Sxy2 = 0,
                Sxx = 0, Syy = 0, Sx2y = 0, Sy3 = 0;
        for (int i = 0; i < pointNumber; i++) {
            float x = graph.getPoints().get(i).getX(), y = graph.getPoints().get(i).getY(), x2 = x * x, y2 = y * y;
            Sx += x;
            Sy += y;
            Sxx += x2;
            Syy += y2;
            Sx3 += x2 * x;
            Sy3 += y2 * y;
            Sxy += x * y;
            Sxy2 += x * y2;
            Sx2y += x2 * y;
        }
        // Normal equations of the algebraic least-squares fit, scaled by the point count, are
        // solved for C and D by Cramer's rule. Fewer than three points, or collinear points, make
        // the denominator zero and the results non-finite.
        float a11 = Sxx * pointNumber - Sx * Sx;
        float a12 = Sxy * pointNumber - Sx * Sy;
        float b1 = Sx3 * pointNumber + Sxy2 * pointNumber - (Sxx + Syy) * Sx;
        float a22 = Syy * pointNumber - Sy * Sy;
        float b2 = Sx2y * pointNumber + Sy3 * pointNumber - (Sxx + Syy) * Sy;
        float C = (b2 * a12 - b1 * a22) / (a11 * a22 - a12 * a12);
        float D = (b2 * a11 - b1 * a12) / (a12 * a12 - a11 * a22);
        float E = -(Sx * C + Sy * D + Sxx + Syy) / pointNumber;
        // 圆心，半径
        float a = -C / 2;
        float b = -D / 2;
        float l = (float) (Math.sqrt(C * C + D * D - 4 * E)) / 2;
        graph.setGraphParam("centerX", a);
        graph.setGraphParam("centerY", b);
        graph.setGraphParam("radius", l);
        // Samples 360 points, one per degree, starting at angle 0.
        for (int j = 0; j < 360; j++) {
            graph.getFittedPoints().add(new Point((float) (a + l * Math.cos(j * Math.PI / 180)), (float) (b + l * Math.sin(j * Math.PI / 180))));
        }
    }

    /**
     * Fits the raw stroke, not the key points, and writes the center, both axis lengths and the
     * angle in radians as parameters.
     */
    public static void ellipseFitting(Graph graph, List<Point> list) {
        //构建二次拟合的数组
        double[][] p2o = new double[list.size()][2];
        for (int i = 0; i < list.size(); i++) {
            p2o[i][0] = list.get(i).getX();
            p2o[i][1] = list.get(i).getY();
        }
        double[] paras = direct(p2o);
        double[] datas = varToDimensions(paras);
        graph.setGraphParam("centerX", (float) datas[0]);
        graph.setGraphParam("centerY", (float) datas[1]);
        graph.setGraphParam("majorAxis", (float) datas[2]);
        graph.setGraphParam("minorAxis", (float) datas[3]);
        graph.setGraphParam("rotationAngle", (float) datas[4]);
        double[][] generatedPoints = generatePoints(datas[2], datas[3], datas[4], datas[0], datas[1], 1000);
        for (int i = 0; i < generatedPoints.length; i++) {
            graph.getFittedPoints().add(new Point((float) generatedPoints[i][0], (float) generatedPoints[i][1]));
        }
    }


    /**
     * Direct least-squares ellipse fit. It returns the conic A, B, C, D, E, F of A x² + B xy + C
     * y² + D x + E y + F = 0 as a unit-length vector.
     */
    public static double[] direct(double[][] p2o) {
        int n = p2o.length;
        //对原点数据进行归一化
        double[] ave = GeometryUtil.getCentroid2D(p2o);
        double ax = ave[0];
        double ay = ave[1];
        double[][] paint = new double[n][3];
        for (int i = 0; i < n; i++) {
            double x = p2o[i][0] - ax;
            double y = p2o[i][1] - ay;
            paint[i][0] = x * x;
            paint[i][1] = x * y;
            paint[i][2] = y * y;
        }
        Matrix D1 = new Matrix(paint);
        double[][] param = new double[n][3];
        for (int i = 0; i < n; i++) {
            param[i][0] = p2o[i][0] - ax;
            param[i][1] = p2o[i][1] - ay;
            param[i][2] = 1;
        }
        Matrix D2 = new Matrix(param);
        Matrix S1 = D1.transpose().times(D1);
        Matrix S2 = D1.transpose().times(D2);
        Matrix S3 = D2.transpose().times(D2);
        // T expresses the linear coefficients in terms of the quadratic ones. M is the reduced
        // scatter matrix for just A, B and C.
        Matrix T = S3.inverse().times(-1.0).times(S2.transpose());
        Matrix M = S1.plus(S2.times(T));

        // Multiplies by the inverse of the ellipse constraint matrix [[0,0,2],[0,−1,0],[2,0,0]]:
        // rows 0 and 2 are swapped and halved, and row 1 is negated.
        M = new Matrix(new double[][]{
                {M.getArray()[2][0] / 2.0, M.getArray()[2][1] / 2.0, M.getArray()[2][2] / 2.0},
                {-M.getArray()[1][0], -M.getArray()[1][1], -M.getArray()[1][2]},
                {M.getArray()[0][0] / 2.0, M.getArray()[0][1] / 2.0, M.getArray()[0][2] / 2.0}
        });

        Matrix Aa = M.eig().getV();
        Matrix Aa_1 = Aa.getMatrix(0, 0, 0, 2);
        Matrix Aa_2 = Aa.getMatrix(1, 1, 0, 2);
        Matrix Aa_3 = Aa.getMatrix(2, 2, 0, 2);
        // Each entry holds 4AC − B² for one eigenvector column. The first positive value marks the
        // eigenvector that describes an ellipse; if none is positive, column 0 is used.
        Matrix Trutn = (Aa_1.times(4.0).arrayTimes(Aa_3)).minus(Aa_2.arrayTimes(Aa_2));

        int con = 0;
        for (int i = 0; i < 3; i++) {
            if (Trutn.get(0, i) > 0) {
                con = i;
                break;
            }
        }
        Matrix a1 = Aa.getMatrix(0, 2, con, con);
        Matrix a2 = T.times(a1);
        Matrix paras = new Matrix(6, 1);
        paras.setMatrix(0, 2, 0, 0, a1);
        paras.setMatrix(3, 5, 0, 0, a2);
        double[] data = paras.getColumnPackedCopy();
        // Maps centered coefficients back to the original frame: D becomes D − 2A·ax − B·ay, and E
        // is mapped likewise.
        data[3] = paras.get(3, 0) - 2 * ax * paras.get(0, 0) - ay * paras.get(1, 0);
        data[4] = paras.get(4, 0) - 2 * ay * paras.get(2, 0) - ax * paras.get(1, 0);
        data[5] = paras.get(5, 0)
                + paras.get(0, 0) * ax * ax + paras.get(2, 0) * ay * ay
                + paras.get(1, 0) * ax * ay;
        // This must still read the centered D and E. That is why paras is overwritten only after
        // all three values are computed.
        data[5] = data[5] - ax * paras.get(3, 0) - ay * paras.get(4, 0);
        paras.set(3, 0, data[3]);
        paras.set(4, 0, data[4]);
        paras.set(5, 0, data[5]);

        // Scaling to unit Frobenius norm fixes the scale but not the sign.
        Matrix result_matrix = paras.times((1.0 / paras.normF()));
        return result_matrix.getColumnPackedCopy();
    }

    /**
     * Converts conic coefficients into center x, center y, the two semi-axis lengths and a
     * rotation in radians, using the form a x² + 2b xy + c y² + 2d x + 2f y + g.
     */
    public static double[] varToDimensions(double[] input) {
        double a, b, c, d, f, g;
        a = input[0];
        b = input[1] / 2;
        c = input[2];
        d = input[3] / 2;
        f = input[4] / 2;
        g = input[5];
        double[] result = new double[5];
        double tempValue1 = b * b - a * c;

        // Example: the unit circle [1,0,1,0,0,−1] gives tempValue1 = −1, center (0,0), num = 2,
        // and both squared axes equal to 1.
        result[0] = (c * d - b * f) / tempValue1;
        result[1] = (a * f - b * d) / tempValue1;
        double den = b * b - a * c;
        double num = 2 * (a * f * f + c * d * d + g * b * b - 2 * b * d * f - a * c * g);
        double tempValue2 = Math.sqrt((a - c) * (a - c) + 4 * b * b);
        double majorSquared = num / ((tempValue2 - (a + c)) * den);
        double minorSquared = num / (den * (-tempValue2 - (a + c)));
        result[2] = Math.sqrt(majorSquared);
        result[3] = Math.sqrt(minorSquared);

        // When b ≠ 0 and a == c, neither branch sets result[4], so it stays 0.
        if (b == 0) {
            if (a <= c) {
                result[4] = 0;
            } else if (a > c) {
                result[4] = Math.PI / 2.0;
            }
        } else {
            if (a < c) {
                result[4] = Math.atan(2 * b / (a - c)) / 2;
            } else if (a > c) {
                result[4] = Math.atan(2 * b / (a - c)) / 2 + Math.PI / 2;
            }
        }

        // Puts the longer axis first and turns the angle a quarter turn to match.
        if (result[2] < result[3]) {
            result[4] = result[4] - Math.PI / 2.0;
            double t = result[2];
            result[2] = result[3];
            result[3] = t;
        }
        return result;
    }

    /**
     * rotatedDegree is passed straight to Math.cos and Math.sin, so it is taken as radians.
     */
    public static double[][] generatePoints(double major, double minor, double rotatedDegree, double cX, double cY, int numPoints) {
        double cosTheta = Math.cos(rotatedDegree);
        double sinTheta = Math.sin(rotatedDegree);
        double[][] points = new double[numPoints][2];
        // The points are equally spaced in the parameter angle, not in arc length. The last point
        // is one step short of 2π, so the start point is not repeated.
        double step = Math.PI * 2 / numPoints;
        double angle = 0;
        for (int i = 0; i < numPoints; i++) {
            //原始椭圆
            points[i][0] = Math.cos(angle) * major;
            points[i][1] = Math.sin(angle) * minor;
            angle += step;
        }
        //旋转和平移后的椭圆
        for (int i = 0; i < numPoints; i++) {
            double px = points[i][0];
            double py = points[i][1];
            points[i][0] = px * cosTheta - py * sinTheta + cX;
            points[i][1] = px * sinTheta + py * cosTheta + cY;
        }
        return points;
    }
}
