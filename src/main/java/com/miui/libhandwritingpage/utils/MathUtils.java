/*
 * Static helpers for the handwriting page's geometry: angles between points and segments,
 * distances, midpoints, projections, square corners, polygon centroids and cubic Bézier paths.
 * They also map rectangles and points between translated-and-scaled coordinates and back. Most
 * methods are pure functions of their arguments. A few return results through caller-supplied
 * arrays or by changing a PointF in place instead. Several build on each other: getProjectivePoint
 * picks a projection by the result of getSlope, getRotate takes its sign from getOrientation, and
 * calcZoom measures with distanceTwoPoint.
 */
package com.miui.libhandwritingpage.utils;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import java.math.BigDecimal;
import java.util.List;

public class MathUtils {

    /**
     * Both operands go through String.valueOf so BigDecimal works on their short decimal text
     * rather than the exact binary double. Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so div(2,
     * 3, 2) gives 0.67.
     */
    public static double div(double a, double b, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            BigDecimal ba = new BigDecimal(String.valueOf(a));
            BigDecimal bb = new BigDecimal(String.valueOf(b));

            return ba.divide(bb, scale, 4).doubleValue();
        }
    }

    public static double getRotate(float startX, float startY, float centerX, float centerY, float endx, float endy) {
        // 先求三角形三个边
        double a = Math.hypot(startX - centerX, startY - centerY);
        // The law of cosines on sides a (start to center), b (start to end) and c (end to center)
        // gives the angle at the start point, opposite side c.
        double b = Math.hypot(startX - endx, startY - endy);
        double c = Math.hypot(endx - centerX, endy - centerY);
        double d = (a*a + b*b - c*c) / (2*b*a);
        // Rounding can push d slightly above 1, and acos would then return NaN, so it is clamped
        // to 1.
        double cosValue = d >= 1.0 ? 1.0 : d;
        double angleA = Math.toDegrees(Math.acos(cosValue));
        // The sign follows the cross product: when getOrientation gives 0 (cross product >= 0) the
        // two negations cancel and the angle is returned positive. Otherwise it is returned
        // negative.
        int ort = getOrientation(startX, startY, centerX, centerY, endx, endy);
        if (ort == 0) {
            angleA = -angleA;
        }
        return -angleA;
    }

    public static float distanceTwoPoint(float x1, float y1, float x2, float y2) {
        float deltaX = Math.abs(x2 - x1);
        float deltaY = Math.abs(y2 - y1);
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * floats[2..9] hold four corners in drawing order, so the array needs at least 10 entries.
     * floatsReturn receives the midpoint of the first two corners (floats[2..5]) and needs at
     * least 2 entries.
     */
    public static Path getRectAntPath(float[] floats, float[] floatsReturn) {
        Path path = new Path();
        path.moveTo(floats[2], floats[3]);
        path.lineTo(floats[4], floats[5]);
        path.lineTo(floats[6], floats[7]);
        path.lineTo(floats[8], floats[9]);
        path.close();
        float[] dstXY = getCenterPoint(floats[4], floats[5], floats[6], floats[7]);
        // Starts a new contour at the midpoint of the second and third corners, so the closed
        // outline above is left unchanged.
        path.moveTo(dstXY[0], dstXY[1]);
        dstXY = getDistancePoint(floats[2], floats[3], floats[4], floats[5]);
        floatsReturn[0] = dstXY[0];
        floatsReturn[1] = dstXY[1];
        return path;
    }

    public static Path getRectAntPaths(float[] floats) {
        Path path = new Path();
        // Arrays longer than 8 are read as every other point (pairs at 0, 4, 8 and 12), which
        // needs at least 14 entries. Shorter arrays must hold exactly four consecutive points.
        if (floats.length > 8) {
            path.moveTo(floats[0], floats[1]);
            path.lineTo(floats[4], floats[5]);
            path.lineTo(floats[8], floats[9]);
            path.lineTo(floats[12], floats[13]);
        } else {
            path.moveTo(floats[0], floats[1]);
            path.lineTo(floats[2], floats[3]);
            path.lineTo(floats[4], floats[5]);
            path.lineTo(floats[6], floats[7]);
        }
        path.close();
        return path;
    }

    private double distanceTwoPoint(MotionEvent event) {
        double sdk = 0.0D;
        // Gives 0 unless exactly two pointers are down. Otherwise it measures the distance between
        // pointer 0 and pointer 1.
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            sdk = Math.sqrt(x * x + y * y);
        }
        return sdk;
    }

    /**
     * 构建三次贝塞尔路径，startPoint返回y最小的点，endPoint返回y最大的点
     */
    public static Path getTreeBeziersPath(float[] allPoints, int allPointsNum, int part, float[] startPoint, float[] endPoint) {
        Path path = new Path();
        float firstX = allPoints[part];
        float firstY = allPoints[part + 1];

        path.moveTo(firstX, firstY);
        startPoint[0] = firstX;
        startPoint[1] = firstY;
        endPoint[0] = firstX;
        endPoint[1] = firstY;

        float x1, y1, x2, y2, x3, y3;
        // After the first point at part, each cubic segment takes 6 floats: two control points and
        // an end point. Example: part 0 and allPointsNum 15 give (15 - 2) / 6 = 2 segments.
        // Integer division drops any trailing partial segment.
        int size = (allPointsNum - 2 - part) / 6;
        for (int i = 0; i < size; i++) {
            x1 = allPoints[6 * i + 2 + part];
            y1 = allPoints[6 * i + 3 + part];
            // The y-range tracks control points as well as curve end points, so the returned
            // extremes bound the control polygon. Strict comparisons keep the earliest point on
            // ties.
            if (y1 < startPoint[1]) {
                startPoint[0] = x1;
                startPoint[1] = y1;
            }
            if (y1 > endPoint[1]) {
                endPoint[0] = x1;
                endPoint[1] = y1;
            }
            x2 = allPoints[6 * i + 4 + part];
            y2 = allPoints[6 * i + 5 + part];
            if (y2 < startPoint[1]) {
                startPoint[0] = x2;
                startPoint[1] = y2;
            }
            if (y2 > endPoint[1]) {
                endPoint[0] = x2;
                endPoint[1] = y2;
            }
            x3 = allPoints[6 * i + 6 + part];
            y3 = allPoints[6 * i + 7 + part];
            if (y3 < startPoint[1]) {
                startPoint[0] = x3;
                startPoint[1] = y3;
            }
            if (y3 > endPoint[1]) {
                endPoint[0] = x3;
                endPoint[1] = y3;
            }
            path.cubicTo(x1, y1, x2, y2, x3, y3);
        }

        return path;
    }

    /**
     * Same path, with the extreme points written to scratch arrays that are then dropped.
     */
    public static Path getTreeBeziersPath(float[] allPoints, int allPointsNum, int part) {
        float[] startPoint = new float[2];
        float[] endPoint = new float[2];

        return getTreeBeziersPath(allPoints, allPointsNum, part, startPoint, endPoint);
    }

    public static float calcZoom(float p0x, float p0y, float p1x, float p1y,
                                 float p2x, float p2y) {
        // The result is the ratio of the p0–p2 distance to the p0–p1 distance. Example: p0 (0,0),
        // p1 (3,4), p2 (6,8) give 10 / 5 = 2.
        float l1 = distanceTwoPoint(p0x, p0y, p1x, p1y);
        float l2 = distanceTwoPoint(p0x, p0y, p2x, p2y);
        return l2 / l1;
    }

    public static float calcZoomWithMiss(float p0x, float p0y, float p1x, float p1y,
                                         float p2x, float p2y, float miss) {
        float l1 = distanceTwoPoint(p0x, p0y, p1x, p1y);
        float l2 = distanceTwoPoint(p0x, p0y, p2x, p2y);
        // miss is taken off the new distance before the ratio. With the example above and miss 1
        // this gives (10 - 1) / 5 = 1.8.
        return (l2 - miss) / l1;
    }

    public static float[] getCenterPoint(float centerX, float centerY, float edgeX, float edgeY) {
        float[] dstControl = {(edgeX + centerX) / 2, (edgeY + centerY) / 2};
        return dstControl;
    }

    /**
     * 沿中心点到p1的方向，从p1再延长gap得到的点
     */
    public static float[] getVerticalLinePoint(float centerX, float centerY, float p1X,
                                               float p1Y, float gap) {
        float[] retP2 = new float[2];
        double divider = Math.pow(Math.abs(centerX - p1X), 2.0) +
                Math.pow(Math.abs(centerY - p1Y), 2);
        // numerator is gap divided by the length from center to p1, so adding numerator times that
        // vector moves exactly gap further out. Example: center (0,0), p1 (3,4), gap 5 give
        // numerator 1 and the point (6,8).
        double numerator = gap / Math.sqrt(divider);
        if (p1X > centerX) {
            if (p1Y > centerY) {
                retP2[0] = (float) (p1X + numerator * (p1X - centerX));
                retP2[1] = (float) (p1Y + numerator * (p1Y - centerY));
            } else if (p1Y < centerY) {
                retP2[0] = (float) (p1X + numerator * (p1X - centerX));
                retP2[1] = (float) (p1Y - numerator * (centerY - p1Y));
            } else if (p1Y == centerY) {
                // Axis-aligned cases add gap directly. If p1 equals the center, no branch matches
                // and {0, 0} is returned.
                retP2[0] = p1X + gap;
                retP2[1] = p1Y;
            }
        } else if (p1X < centerX) {
            if (p1Y > centerY) {
                retP2[0] = (float) (p1X - numerator * (centerX - p1X));
                retP2[1] = (float) (p1Y + numerator * (p1Y - centerY));
            } else if (p1Y < centerY) {
                retP2[0] = (float) (p1X - numerator * (centerX - p1X));
                retP2[1] = (float) (p1Y - numerator * (centerY - p1Y));
            } else if (p1Y == centerY) {
                retP2[0] = p1X - gap;
                retP2[1] = p1Y;
            }
        } else if (p1X == centerX) {
            if (p1Y > centerY) {
                retP2[0] = p1X;
                retP2[1] = p1Y + gap;
            } else if (p1Y < centerY) {
                retP2[0] = p1X;
                retP2[1] = p1Y - gap;
            }
        }
        return retP2;
    }

    public static float getSlopeDegree(float slope) {
        // atan keeps the result strictly between -90 and 90 degrees.
        float r = (float) Math.atan(slope);
        return arcToDegree(r);
    }

    public static float[] getDistancePoint(float srcX, float srcY, float tarX, float tarY) {
        float[] dstDistance = {(tarX + srcX) / 2, (tarY + srcY) / 2};
        Log.d("Main", "onClickNewCirclePoint: dstX=" + dstDistance[0] + " dstY =" + dstDistance[1]);
        return dstDistance;
    }

    public static PointF getProjectivePoints2(PointF startPointf, double slopy, PointF orignPointf) {
        PointF retPointf = new PointF();
        // c is the intercept of y = slopy·x + c through startPointf. The next line is the foot of
        // the perpendicular from orignPointf. Example: slope 1, c 0 and point (2,0) give x = (0 +
        // 2) / 2 = 1 and y = 1.
        float c = (float)(startPointf.y - slopy * startPointf.x);
        retPointf.x = (float)((slopy * (orignPointf.y - c) + orignPointf.x) / (slopy * slopy + 1));
        retPointf.y = (float) (retPointf.x * slopy + c);
        return retPointf;
    }

    public static PointF getProjectivePoints(PointF startPointf, PointF endPointf, PointF orignPointf) {
        PointF rebackPointf = new PointF();
        // Only reached when getSlope returned 0, meaning the line is vertical or horizontal. Equal
        // x marks it vertical, so the projection keeps the line's x and the point's y. Otherwise
        // the line is horizontal.
        if (startPointf.x == endPointf.x) {
            rebackPointf.x = startPointf.x;
            rebackPointf.y = orignPointf.y;
        } else {
            rebackPointf.x = orignPointf.x;
            rebackPointf.y =startPointf.y;
        }
        return rebackPointf;
    }

    public static PointF getProjectivePoint(PointF startPointf, PointF endPointf, PointF orignPointf) {
        PointF retPointf;
        // getSlope returns 0 for both horizontal and vertical lines. Those cases go to the
        // axis-aligned projection, which tells the two apart by comparing x.
        double dsylope = getSlope(startPointf.x, startPointf.y, endPointf.x, endPointf.y);
        if (dsylope == 0.0){
            retPointf = getProjectivePoints(startPointf, endPointf, orignPointf);
        } else {
            retPointf = getProjectivePoints2(startPointf,dsylope, orignPointf);
        }
        return retPointf;
    }

    public static PointF getMiddlePoint(float startx, float starty, float endx, float endy) {
        PointF midPoint = new PointF(0,0);

        midPoint.x = (startx + endx)/2;
        midPoint.y = (starty + endy)/2;

        return midPoint;
    }

    public static float computeDegree(final Point p1, final Point p2) {
        float tran_x = p1.x - p2.x;
        float tran_y = p1.y - p2.y;
        float degree = 0.0f;
        // asin of dx over the length gives an angle in [-90, 90]. When p1 equals p2 it is NaN, and
        // the method returns 0.
        float angle = (float) (Math.asin(tran_x / Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
        if (!Float.isNaN(angle)) {
            // Quadrants are chosen by the signs of p1 - p2. Example: (1,0) gives 90, (1,1) gives
            // 180 - 45 = 135, and (0,1) gives -180 - 0 = -180.
            if (tran_x >= 0 && tran_y <= 0) {
                degree = angle;
            } else if (tran_x <= 0 && tran_y <= 0) {
                degree = angle;
            } else if (tran_x <= 0 && tran_y >= 0) {
                degree = -180 - angle;
            } else if (tran_x >= 0 && tran_y >= 0) {
                degree = 180 - angle;
            }
        }
        return degree;
    }

    public static float getDistanceOfTwoPoints(final float startX, final float startY,
                                               final float endX, final float endY) {
        final float gapX = startX - endX;
        final float gapY = startY - endY;
        return (float) Math.sqrt(gapX * gapX + gapY * gapY);
    }

    public static float[] getEndPointByTrigonometric(double radius, float startX,
                                             float startY, double length, int orientation) {
        float[] end = new float[2];
        // Orientation 1 moves straight up by length (y decreases in view coordinates). Any other
        // value moves right by length.
        if (orientation == 1) {
            end[0] = startX;
            end[1] = (float) (startY - length);
        } else {
            end[0] = (float) (startX + length);
            end[1] = startY;
        }
        return end;
    }

    /**
     * 点（x, y）绕点（centreX, centreY）旋转angel 度之后，求出点的新位置
     * @param centreX 旋转中心点的x
     * @param centreY 旋转中心点的y
     * @param x	点的x
     * @param y	点的y
     * @param angel	旋转的度数
     * @return 旋转后的坐标
     */
    private float[] afterRotation(float centreX, float centreY, float x, float y, float angel) {
        float turnPoint[] = new float[2];
        double entangle = angel * (Math.PI / 180);//将度数换成弧度
        // Multiples of 360 return the input unchanged, with no cos/sin rounding. Other angles use
        // the standard 2D rotation about the center, with positive angles clockwise on a y-down
        // screen.
        if (angel % 360 == 0) {
            turnPoint[0] = x;
            turnPoint[1] = y;
        } else {
            turnPoint[0] = (float) (centreX + (x - centreX) * Math.cos(entangle) - (y - centreY) * Math.sin(entangle));
            turnPoint[1] = (float) (centreY + (x - centreX) * Math.sin(entangle) + (y - centreY) * Math.cos(entangle));
        }
        return turnPoint;
    }

    /**
     * 求所有点的重心公式
     * @param pts 所有点的坐标
     * @return 点的重心坐标结果
     */
    public static float[] getCenterOfGravityPoint(List<float[]> pts) {
        float area = 0.0f;
        float gx = 0.0f, gy = 0.0f;
        // Shoelace sum: each vertex is paired with the previous one, and i % size wraps the last
        // step back to vertex 0. Example: square (0,0), (2,0), (2,2), (0,2) gives (1,1).
        for (int i = 1; i <= pts.size(); i++) {
            float iLat = pts.get(i % pts.size())[0];
            float iLng = pts.get(i % pts.size())[1];
            float nextLat = pts.get(i-1)[0];
            float nextLng = pts.get(i-1)[1];
            float temp = (iLat * nextLng - iLng * nextLat) / 2.0f;
            area += temp;
            gx += temp * (iLat + nextLat) / 3.0f;
            gy += temp * (iLng + nextLng) / 3.0f;
        }
        float[] ret = new float[2];
        // Dividing by the signed area cancels its sign, so vertex winding does not matter. An
        // empty list leaves area 0 and gives NaN.
        gx = gx / area;
        gy = gy / area;
        ret[0] = gx;
        ret[1] = gy;
        return ret;
    }

    /**
     * 两条线段方向之间的夹角，范围为 [0, 360)
     */
    public static double getAngle(double line1StartX, double line1StartY, double line1EndX, double line1EndY, double line2StartX, double line2StartY, double line2EndX, double line2EndY) {
        // The difference of two atan2 values lies in (-360, 360), so adding 360 once is enough.
        // Example: line1 along +y (90) and line2 along +x (0) give 90. Swapping the lines gives
        // -90, returned as 270.
        double angle =  Math.toDegrees(Math.atan2(line1EndY-line1StartY, line1EndX-line1StartX) - Math.atan2(line2EndY-line2StartY, line2EndX-line2StartX));
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * 计算以(x1, y1)和(x2, y2)为对角顶点的正方形顶点
     * @param x1 对角顶点A坐标x
     * @param y1 对角顶点A坐标y
     * @param x2 对角顶点B坐标x
     * @param y2 对角顶点B坐标y
     */
    public static float[] calculateSquareVertices(float x1, float y1, float x2 ,float y2) {
        // Each extra corner is the diagonal's midpoint plus or minus half the diagonal turned by
        // 90 degrees. Example: (0,0) and (2,2) give (2,0) and (0,2), and the array lists the
        // corners in order around the square.
        float vertex1X = (x1 + x2 + (y2 - y1)) / 2;
        float vertex1Y = (y1 + y2 + (x1 - x2)) / 2;
        float vertex2X = (x1 + x2 - (y2 - y1)) / 2;
        float vertex2Y = (y1 + y2 - (x1 - x2)) / 2;
        float[] vertex = {x1, y1, vertex1X, vertex1Y, x2, y2, vertex2X, vertex2Y};
        return vertex;
    }

    /**
     * 线段插值方程
     * @param x1 A点坐标：(x1, y1)
     * @param y1 A点坐标：(x1, y1)
     * @param x2 B点坐标：(x2, y2)
     * @param y2 B点坐标：(x2, y2)
     * @param x3 C点坐标：(x3, y3)
     * @param y3 C点坐标：(x3, y3)
     * @param delta cut掉的位移
     * @return 运算得到的点坐标 (x, y)
     */
    public static float[] calculateLinearInterpolation(float x1, float y1, float x2, float y2, float x3, float y3, float delta) {
        float distanceAB = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        float distanceAC = (float) Math.sqrt(Math.pow(x3 - x1, 2) + Math.pow(y3 - y1, 2));
        // t runs along AB: C at A gives t = delta / AB, a move of delta from A, and C at B gives t
        // = 1. Example: AB 10, AC 4 and delta 5 give (4 + 0.6 * 5) / 10 = 0.7.
        float result = (distanceAC + (1 - distanceAC / distanceAB) * delta) / distanceAB;
        float[] ret = {x1 + (x2 - x1) * result, y1 + (y2 - y1) * result};
        return ret;

    }

    /**
     * src矩阵=  (dest矩阵 - tran矩阵) * (1 / scale)
     */
    public static RectF destFormMatrix(RectF dest, float tran, float top, float scale) {
        // Only the left/top and right/bottom corners are mapped, so the rectangle must stay
        // axis-aligned. inverseRectF undoes this mapping with the same tran, top and scale.
        PointF srcAeraPoint1 = new PointF(dest.left, dest.top);
        PointF srcAeraPoint2 = new PointF(dest.right, dest.bottom);
        toTranAndScale(srcAeraPoint1, tran, top, scale);
        toTranAndScale(srcAeraPoint2, tran, top, scale);
        return new RectF(srcAeraPoint1.x, srcAeraPoint1.y, srcAeraPoint2.x, srcAeraPoint2.y);
    }

    /**
     * 平移：返回 src矩阵 + (x, y)
     */
    public static RectF toTranMatrix(RectF src, float x, float y) {
        PointF srcAeraPoint1 = new PointF(src.left, src.top);
        PointF srcAeraPoint2 = new PointF(src.right, src.bottom);
        toTran(srcAeraPoint1, x, y);
        toTran(srcAeraPoint2, x, y);
        return new RectF(srcAeraPoint1.x, srcAeraPoint1.y, srcAeraPoint2.x, srcAeraPoint2.y);
    }

    /**
     * Changes dstPoint in place: first it subtracts the offset, then it divides by scale.
     */
    public static void toTranAndScale(PointF dstPoint, float x, float y, float scale) {
        dstPoint.x = (dstPoint.x - x) / scale;
        dstPoint.y = (dstPoint.y - y) / scale;
    }

    public static void toTran(PointF srcPoint, float x, float y) {
        srcPoint.x = srcPoint.x + x;
        srcPoint.y = srcPoint.y + y;
    }


    public static RectF inverseRectF(RectF srcRect, float transX, float transY, float scale) {
        PointF tempPoint1 = new PointF(srcRect.left, srcRect.top);
        PointF tempPoint2 = new PointF(srcRect.right, srcRect.bottom);

        inversePoint(tempPoint1, transX, transY, scale);
        inversePoint(tempPoint2, transX, transY, scale);
        return new RectF(tempPoint1.x, tempPoint1.y, tempPoint2.x, tempPoint2.y);
    }
    public static void inversePoint(PointF transPoint, float transX, float transY, float scale) {
        // Inverse of toTranAndScale: scale first, then add the offset, so a point survives the
        // round trip with the same arguments.
        transPoint.x = transPoint.x * scale + transX;
        transPoint.y = transPoint.y * scale + transY;
    }

    /**
     * 弧度转角度
     * @param arc 弧度
     */
    public static float arcToDegree(float arc) {
        return (float) (180 / Math.PI * arc);
    }

    /**
     * 将越界一圈以内的索引循环回 0-7
     */
    public static int calculateIndex(int index) {
        // Wraps by only one lap: -1 gives 7, 8 gives 0 and 9 gives 1. Only inputs from -8 to 15
        // come back within 0–7.
        if (index >= 8) {
            return (index - 8);
        }
        if (index < 0) {
            return 8 + index;
        }
        return index;

    }

    /**
     * 向量ABC的外积=（x2-x1）*（y3-y1）-（y2-y1）*（x3-x1）
     * 外积 >= 0 返回0，否则返回1
     */
    public static int getOrientation(double startX, double startY, double centerX, double centerY, double endx, double endy) {
        //向量ABC的外积
        double f = (centerX - startX) * (endy - startY) - (endx - startX) * (centerY - startY);
        // Collinear points (cross product 0) count as orientation 0.
        if (f >= 0)
            return 0;
        else
            return 1;
    }

    public static double getSlope(double startX, double startY, double endX, double endY) {
        // Vertical and horizontal lines both return 0, so a 0 result does not say which. Other
        // lines get rise over run.
        if (startX == endX || startY == endY) {
            return 0;
        }
        return (endY - startY) / (endX - startX);
    }
}
