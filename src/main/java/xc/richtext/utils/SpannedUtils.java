/*
 * Geometry and bitmap helpers for the editor's rotatable items. Rectangles are kept unrotated,
 * together with an angle in degrees, and these helpers turn them into rotated corners, paths,
 * bounding boxes and hit tests, all using the rotation direction of Matrix.setRotate.
 * transformRect combines these pieces to resize a rotated item from a bottom-right corner offset,
 * anchoring it at its rotated top-left corner. getDrawBitmap decodes an image file downsampled
 * toward a target width.
 */
package xc.richtext.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.SpannedData;

public class SpannedUtils {
    private static final String TAG = "SpannedUtils";
    /**
     * Compared against the sampled pixel count (width times height), not bytes; above it the
     * decoded image is copied to ARGB_4444, which halves memory per pixel.
     */
    public static final int MAX_BITMAP_SIZE = 75 * 1024 * 1024;

    /**
     * 获取需绘制的图片
     */
    public static Bitmap getDrawBitmap(String mBitmapPath, float width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(mBitmapPath, opts);
        if (opts.outWidth == 0 || opts.outHeight == 0) {
            return null;
        }
        // The ratio, truncated to int, selects a power-of-two sample size. A 4000-wide file at
        // width 500 gives zoom 8 and be 8; zoom 3 gives 4, zoom 2 gives 2, and 0 or 1 keeps full
        // size. A width of 0 makes the ratio infinite, which casts to the largest int and selects
        // 8.
        int zoom = (int) (opts.outWidth / width);
        int be = 1;
        if (zoom >= 6) {
            be = 8;
        } else if (zoom > 2) {
            be = 4;
        } else if (zoom > 1) {
            be = 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = be;

        // Pixel count after sampling, evaluated left to right in int arithmetic before widening to
        // long.
        long size = opts.outWidth / be * opts.outHeight / be;

        if (size > MAX_BITMAP_SIZE) {
            return BitmapFactory.decodeFile(mBitmapPath, opts).copy(Bitmap.Config.ARGB_4444, false);
        } else return BitmapFactory.decodeFile(mBitmapPath, opts);

    }


    /**
     * Inverse of translateAndScaleRectF: both corners are mapped back by subtracting the offset
     * and dividing by scale, so x 20 with dx 10 and scale 2 gives 5.
     */
    public static RectF unTranslateAndScaleRectF(RectF r, float dx, float dy, float scale) {

        PointF pf0 = new PointF(r.left, r.top);
        PointF pf1 = new PointF(r.right, r.bottom);
        unTranslateAndScalePointF(pf0, dx, dy, scale);
        unTranslateAndScalePointF(pf1, dx, dy, scale);

        return new RectF(pf0.x, pf0.y, pf1.x, pf1.y);
    }

    public static void unTranslateAndScalePointF(PointF pf0, float dx, float dy, float scale) {
        pf0.x = (pf0.x - dx) / scale;
        pf0.y = (pf0.y - dy) / scale;
    }

    /**
     * Applies scale first, then offset, to the top-left and bottom-right corners; x 5 with scale 2
     * and dx 10 gives 20.
     */
    public static RectF translateAndScaleRectF(RectF r, float dx, float dy, float scale) {

        PointF pf0 = new PointF(r.left, r.top);
        PointF pf1 = new PointF(r.right, r.bottom);
        translateAndScalePointF(pf0, dx, dy, scale);
        translateAndScalePointF(pf1, dx, dy, scale);

        return new RectF(pf0.x, pf0.y, pf1.x, pf1.y);
    }

    public static void translateAndScalePointF(PointF pf0, float dx, float dy, float scale) {
        pf0.x = pf0.x * scale + dx;
        pf0.y = pf0.y * scale + dy;
    }

    /**
     * 计算旋转后的矩形的正交矩形
     */
    public static RectF getRotatedBoundingBox(RectF r, float degree, float centerX, float centerY) {
        // Rotates all four corners about the given centre and keeps the min and max of x and y. A
        // 0,0,100,50 rect turned 90 degrees about its centre gives the box 25,-25,75,75.
        PointF p0 = new PointF(r.left, r.top);
        PointF p1 = new PointF(r.right, r.top);
        PointF p2 = new PointF(r.right, r.bottom);
        PointF p3 = new PointF(r.left, r.bottom);
        rotatePointAroundCenter(p0, degree, centerX, centerY);
        rotatePointAroundCenter(p1, degree, centerX, centerY);
        rotatePointAroundCenter(p2, degree, centerX, centerY);
        rotatePointAroundCenter(p3, degree, centerX, centerY);
        // 根据四个点,获取一个矩形
        float[] xValues = {p0.x, p1.x, p2.x, p3.x};
        float[] yValues = {p0.y, p1.y, p2.y, p3.y};
        float left = xValues[0];
        float top = yValues[0];
        float right = left;
        float bottom = top;
        for (int i = 1; i < 4; i++) {
            left = Math.min(xValues[i], left);
            right = Math.max(xValues[i], right);
            top = Math.min(yValues[i], top);
            bottom = Math.max(yValues[i], bottom);
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * 绕某个点旋转一个点
     * 产生的旋转,是从x轴正向开始,逆时针
     * 为了实现顺时针旋转,将radians改为负值即可
     */
    public static void rotatePointAroundCenter(PointF p, float degree, float centerX, float centerY) {
        // Uses the same formula as Matrix.setRotate, so with y growing downward a positive angle
        // turns clockwise on screen. Rotating (10, 0) by 90 degrees about (0, 0) gives about (0,
        // 10), with small float error from cos 90.
        double radians = Math.toRadians(degree);
        float x = p.x - centerX;
        float y = p.y - centerY;
        double nx = Math.cos(radians) * x - Math.sin(radians) * y;
        double ny = Math.sin(radians) * x + Math.cos(radians) * y;
        p.x = (float) (nx + centerX);
        p.y = (float) (ny + centerY);
    }

    /**
     * 以某点为中心按比例缩放矩形
     *
     * @param pf    原矩形
     * @param rate  缩放比例
     * @param point 缩放中心
     */
    public static RectF getPerpendicularFoot(RectF pf, float rate, PointF point) {
        // Each edge moves toward point by a factor of 1 - rate. Rate 0.5 with left 0 and point.x
        // 100 gives left 50; rate 1 returns the same rect, and rate 0 collapses it onto point.
        float rate1 = 1 - rate;
        return new RectF(pf.left * rate + point.x * rate1,
                pf.top * rate + point.y * rate1,
                pf.right * rate + point.x * rate1,
                rate * pf.bottom + point.y * rate1);
    }

    /**
     * 获取旋转后的四点
     * 包括旋转后的中心点，作为第五坐标0-8,9正式数据吧
     *
     * @param degree    顺时针旋转,正数
     */
    public static float[] calculateRotatedRectPoints(RectF pf, float degree, float centerX, float centerY) {
        // Output layout: indices 0-7 hold the top-left, top-right, bottom-right and bottom-left
        // corners after rotation, 8-9 the rect's centre mapped the same way, and 10-11 where the
        // origin (0, 0) lands.
        float dstArray[] = new float[12];
        float originalPoints[] = new float[12];
        originalPoints[0] = pf.left;
        originalPoints[1] = pf.top;
        originalPoints[2] = pf.right;
        originalPoints[3] = pf.top;
        originalPoints[4] = pf.right;
        originalPoints[5] = pf.bottom;
        originalPoints[6] = pf.left;
        originalPoints[7] = pf.bottom;
        originalPoints[8] = pf.centerX();
        originalPoints[9] = pf.centerY();
        originalPoints[10] = 0;
        originalPoints[11] = 0;
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, centerX, centerY);
        matrix.mapPoints(dstArray, originalPoints);
        return dstArray;
    }

    /**
     * 获取旋转后的路径
     */
    public static Path getRotatedRectPath(RectF f, float degree, float centerX, float centerY) {
        float[] xy = calculateRotatedRectPoints(f, degree, centerX, centerY);
        Path path = new Path();
        path.reset();
        // Traces the corners in order and ends back at the first with lineTo; a fill treats the
        // path as closed.
        path.moveTo(xy[0], xy[1]);
        path.lineTo(xy[2], xy[3]);
        path.lineTo(xy[4], xy[5]);
        path.lineTo(xy[6], xy[7]);
        path.lineTo(xy[0], xy[1]);
        return path;
    }

    public static boolean isPointInPath(Path path, float X, float Y) {
        // The path becomes a Region clipped to its integer-truncated bounds, and the point is
        // truncated to ints before the lookup, so the test is accurate to one pixel.
        RectF r = new RectF();
        path.computeBounds(r, false);
        Region region = new Region();
        region.setPath(path, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
        return region.contains((int) X, (int) Y);
    }


    /**
     * 由点A和点B确定的直线外一点P，求垂足H，结果写入h
     * A、B横坐标相同时不做处理
     * 特别的直线水平时,x=x0,y=y1
     */
    public static void getPerpendicularFoot(PointF a, PointF b, PointF p, PointF h) {
        try {
            // A vertical line has no slope. The thrown exception is caught below, and h is left
            // untouched.
            if (a.x == b.x) {
                throw new Exception("Not get slope because divisor is zero");
            }

            double slope = ((b.y - a.y) / (b.x - a.x)); //斜率

            // For a horizontal line the foot keeps p's x and takes the line's y.
            if (slope == 0) {
                h.x = p.x;
                h.y = a.y;
                return;
            }

            // b1 is the intercept of y = slope * x + b1, and the foot solves the intersection with
            // the perpendicular through p. For a (0,0), b (1,1) and p (2,0): slope 1, b1 0, h (1,
            // 1).
            float b1 = (float) (a.y - slope * a.x); // y = slope * x + b1;
            h.x = (float) ((slope * (p.y - b1) + p.x) / (slope * slope + 1));
            h.y = (float) (slope * h.x + b1);


        } catch (Exception e) {
            return;
        }
    }

    /**
     * 图片拖动事件处理
     *
     * @param data            操作数据
     * @param x               矩形x偏移
     * @param y               矩形y偏移
     * @param x0              右下角x偏移
     * @param y0              右下角y偏移
     * @param mMinWithLimit   最小宽度限制
     * @param mMinHeightLimit 最小高度限制
     */
    public static RectF transformRect(SpannedData data, float x, float y, float x0, float y0,
                                      float mMinWithLimit, int mMinHeightLimit, ScreenRenderProvider provider) {
        // rectXY holds the rotated corners of the current rect; its top-left corner is the anchor
        // the result is moved back to at the end.
        RectF rectF = new RectF(data.getDrawRectF(provider));
        float[] rectXY = calculateRotatedRectPoints(rectF, data.mDegrees, rectF.centerX(), rectF.centerY());


        RectF tempRectF = new RectF(data.getDrawRectF(provider));
        // tempRectXY holds the same rect moved by (x, y) and rotated; its bottom-right corner
        // (indices 4-5) is then shifted by (x0, y0).
        tempRectF.offset(x, y);
        float[] tempRectXY = calculateRotatedRectPoints(tempRectF, data.mDegrees, tempRectF.centerX(), tempRectF.centerY());

        //正交矩阵处理
        tempRectXY[4] += x0;
        tempRectXY[5] += y0;

        //0,2、4确定一直线
        if (tempRectXY[0] == tempRectXY[2]) {
            tempRectXY[3] += y0;
        } else {
            PointF pointF = new PointF();
            PointF p1 = new PointF(tempRectXY[0], tempRectXY[1]);
            PointF p2 = new PointF(tempRectXY[2], tempRectXY[3]);
            PointF p3 = new PointF(tempRectXY[4], tempRectXY[5]);
            getPerpendicularFoot(p1, p2, p3, pointF);
            tempRectXY[2] = pointF.x;
            tempRectXY[3] = pointF.y;
        }

        //0,6、4确定一直线
        if (tempRectXY[0] == tempRectXY[6]) {
            tempRectXY[7] += y0;
        } else {
            PointF pointF = new PointF();
            PointF p1 = new PointF(tempRectXY[0], tempRectXY[1]);
            PointF p2 = new PointF(tempRectXY[6], tempRectXY[7]);
            PointF p3 = new PointF(tempRectXY[4], tempRectXY[5]);
            getPerpendicularFoot(p1, p2, p3, pointF);
            tempRectXY[6] = pointF.x;
            tempRectXY[7] = pointF.y;
        }

        // The edge lengths from top-left become the new width and height. At 0 degrees, a
        // 0,0,100,50 rect with x0 20 and y0 10 gives corners (120, 0) and (0, 60), so width 120
        // and height 60.
        float dx1 = tempRectXY[0] - tempRectXY[2];
        float dy1 = tempRectXY[1] - tempRectXY[3];
        //相邻两点的距离，即边长
        float distance1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
        float dx2 = tempRectXY[0] - tempRectXY[6];
        float dy2 = tempRectXY[1] - tempRectXY[7];
        float distance2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);

        RectF tempRectF1 = new RectF(data.getDrawRectF(provider));
        //最小边长
        float minSide = mMinWithLimit + 18;
        //宽度
        float width = distance1 < minSide ? minSide : distance1;
        //高度
        float height = Math.max(!(distance2 >= minSide) ? minSide : distance2, mMinHeightLimit + 18.0f);

        // The resized rect keeps the old unrotated left and top; only right and bottom change.
        tempRectF1.right = tempRectF1.left + width;
        tempRectF1.bottom = tempRectF1.top + height;

        float[] tempRectXY1 = calculateRotatedRectPoints(tempRectF1, data.mDegrees, tempRectF1.centerX(), tempRectF1.centerY());

        Matrix matrix = new Matrix();
        // Rotation about the new centre would move the top-left corner when the size changes, so
        // this shift puts the rotated top-left back on the old rotated top-left plus (x, y).
        float dx = x + rectXY[0] - tempRectXY1[0];//图片动态偏移
        float dy = y + rectXY[1] - tempRectXY1[1];//图片动态偏移
        matrix.setTranslate(dx, dy);

        // The result is still unrotated; rotating it by mDegrees about its centre puts its corner
        // on that anchor.
        matrix.mapRect(tempRectF1);
        return tempRectF1;
    }


    /**
     * Produces the same twelve-value layout as calculateRotatedRectPoints.
     */
    public static float[] changeFloatsByRotate(RectF rect, float degree, float centerX, float centerY) {
        float[] dst = new float[12];
        float[] xy = new float[12];
        xy[0] = rect.left;
        xy[1] = rect.top;
        xy[2] = rect.right;
        xy[3] = rect.top;
        xy[4] = rect.right;
        xy[5] = rect.bottom;
        xy[6] = rect.left;
        xy[7] = rect.bottom;
        xy[8] = rect.centerX();
        xy[9] = rect.centerY();
        xy[10] = 0;
        xy[11] = 0;
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, centerX, centerY);
        matrix.mapPoints(dst, xy);
        return dst;
    }

    /**
     * A two-element destination makes mapPoints map only one point, points[0] and points[1],
     * rotated about (x0, y0).
     */
    public static float[] getRotatePointF(float[] points, float degree, float x0, float y0) {
        float[] xy = new float[2];
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, x0, y0);
        matrix.mapPoints(xy, points);
        return xy;
    }

    public static float remapRange(float x, float min0, float max0, float min1, float max1) {
        // Linear map from [min0, max0] to [min1, max1], so 5 in [0, 10] maps to 150 in [100, 200].
        // Values outside the source range extrapolate, and equal min0 and max0 divide by zero.
        return (x - min0) / (max0 - min0) * (max1 - min1) + min1;
    }
}
