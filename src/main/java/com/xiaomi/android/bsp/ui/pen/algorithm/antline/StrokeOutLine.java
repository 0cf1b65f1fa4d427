/*
 * Turns a stroke's sample points into a closed outline polygon around it. Both public entry points
 * scale the requested margin for the current window mode. innerContourClipper then splits that
 * margin into a drawn stroke width and an expand width, draws the points into a bitmap with
 * BitmapUtils, and runs the native ant-line generator on it. Finally it shifts the returned pixel
 * coordinates back by the offsets that BitmapUtils wrote into a four-slot margin array.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.antline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.xiaomi.android.bsp.ui.pen.algorithm.AlgorithmFacade;
import com.xiaomi.android.bsp.ui.pen.algorithm.AlgorithmFacadeImpl;
import com.xiaomi.android.bsp.ui.pen.algorithm.jni.JNICreationInterface;
import com.xiaomi.android.bsp.ui.pen.algorithm.utils.BitmapUtils;
import com.xiaomi.android.bsp.ui.pen.algorithm.utils.LogUtils;
import com.xiaomi.android.bsp.ui.pen.algorithm.utils.WindowUtil;

import java.util.Collections;

/**
 * The outline that clips a contour around the given strokes.
 */
public class StrokeOutLine implements OutlineAlgorithm {
    private static final String TAG = StrokeOutLine.class.getSimpleName();
    private static final int MIN_STROKE_WIDTH = 5;
    private static final int MAX_OPENCV_EXPAND_WIDTH = 15;
    private static final int ABNORMAL_MARGIN_THRESHOLD = 120;
    private static final int LANDSCAPE_SCREEN_ABNORMAL_MARGIN_THRESHOLD = 300;
    private static final int LANDSCAPE_SCREEN_MARGIN_THRESHOLD = 200;
    private static final double LANDSCAPE_SCREEN_FIX = 0.7;
    private static final int BIG_MARGIN_THRESHOLD = 80;
    private static final int MIN_RECT_AREA = 10;
    private static final int MIN_MARGIN = 40;
    private static final int MARGIN_OFFSET = 10;

    /**
     * Longer screen side over shorter side, left at 1 when the screen rect has no positive size; a
     * 2400 by 1080 screen gives about 2.22.
     */
    private float aspectRatio = 1f;

    public StrokeOutLine(Context context) {
        Rect rect = WindowUtil.getScreenRect(context);
        int screenWidth = rect.width();
        int screenHeight = rect.height();
        if (screenWidth > 0 && screenHeight > 0) {
            aspectRatio = (float)
                    Math.max(screenWidth, screenHeight) / (float) Math.min(screenWidth, screenHeight);
        }
        LogUtils.d(TAG, "AspectRation is " + aspectRatio);
    }

    @Override
    public float[] contourClipper(double[] xPoint, double[] yPoint, double length) {
        // The context comes from the facade singleton; when it is null the length is used
        // unscaled.
        Context context = ((AlgorithmFacadeImpl) AlgorithmFacade.getInstance()).getContext();
        if (context != null && WindowUtil.isLandscapeScreenMode(context)) {
            length *= aspectRatio;
            LogUtils.d(TAG, "LandscapeScreenMode: " + length);
        }
        // In landscape the tip length is stretched by the aspect ratio before 2 * MARGIN_OFFSET
        // (20) is added, so 30 on a 2400 by 1080 screen becomes about 66.7 + 20 = 86.7; this path
        // skips getInnerMargin.
        return innerContourClipper(xPoint, yPoint, length + MARGIN_OFFSET * 2);
    }

    @Override
    public float[] contourClipper(double[] xPoint, double[] yPoint, double originMargin, boolean isEraser) {
        Context context = ((AlgorithmFacadeImpl) AlgorithmFacade.getInstance()).getContext();
        if (context != null && WindowUtil.isLandscapeScreenMode(context)) {
            originMargin = originMargin * LANDSCAPE_SCREEN_FIX;
        }
        boolean isInSmallWindow = context != null
                && WindowUtil.isSmallWindowMode(context);
        // Landscape shrinks the margin by 0.7 and small-window mode then enlarges it by 1.5, so
        // 200 in both modes becomes 140 and then 210 before getInnerMargin.
        double adjustLength = isInSmallWindow ? originMargin * 1.5 : originMargin;
        return innerContourClipper(xPoint, yPoint, getInnerMargin(adjustLength));
    }

    /**
     * Never returns less than MIN_MARGIN and scales margins above 80 down in steps: 150 falls in
     * the 120 to 200 band and becomes 90, while 400 exceeds 300 and becomes 140.
     */
    private static double getInnerMargin(double originMargin) {
        if (originMargin < MIN_MARGIN) {
            return MIN_MARGIN;
        }

        // Larger margins are shrunk by a smaller factor.
        double innerMargin;
        if (originMargin > LANDSCAPE_SCREEN_ABNORMAL_MARGIN_THRESHOLD) {
            innerMargin = originMargin * 0.35f;
        } else if (originMargin > LANDSCAPE_SCREEN_MARGIN_THRESHOLD) {
            innerMargin = originMargin * 0.45f;
        } else if (originMargin > ABNORMAL_MARGIN_THRESHOLD) {
            innerMargin = originMargin * 0.6f;
        } else if (originMargin > BIG_MARGIN_THRESHOLD) {
            innerMargin = originMargin * 0.8f;
        } else {
            innerMargin = originMargin;
        }
        return innerMargin;
    }

    private float[] innerContourClipper(double[] xPoint, double[] yPoint, double innerMargin) {
        LogUtils.d(TAG, "innerContourClipper:" + innerMargin);
        // The expand width is limited so that at least MIN_STROKE_WIDTH of the margin is left.
        int expandWidth = (innerMargin - MAX_OPENCV_EXPAND_WIDTH) < MIN_STROKE_WIDTH
                ? (int) (innerMargin - MIN_STROKE_WIDTH) : MAX_OPENCV_EXPAND_WIDTH;
        // The drawn half-width abMargin is whatever margin remains after expandWidth: 40 gives
        // expandWidth 15 and abMargin 25, while 12 gives expandWidth 7 and abMargin 5; strokeWidth
        // is that half-width doubled.
        int abMargin = (int) (innerMargin - expandWidth);
        int strokeWidth = abMargin * 2;
        // Returns null for missing arrays, arrays of different lengths, or a margin that truncates
        // to zero or below, before any bitmap is made.
        if (xPoint == null || yPoint == null || xPoint.length != yPoint.length
                || (int) innerMargin <= 0) {
            return null;
        }
        float[] x = new float[xPoint.length];
        float[] y = new float[xPoint.length];
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < xPoint.length; i++) {
            x[i] = (float) xPoint[i];
            y[i] = (float) yPoint[i];
            minX = Math.min(minX, x[i]);
            maxX = Math.max(maxX, x[i]);
            minY = Math.min(minY, y[i]);
            maxY = Math.max(maxY, y[i]);
        }
        float[] margin = new float[4]; // use as return margin values

        // For example, five points inside a 3 by 3 box cover area 9, which is under MIN_RECT_AREA,
        // so they are drawn as one dot at the box centre with radius abMargin.
        boolean isPoint = (xPoint.length == 1) || (xPoint.length <= 5
                && Math.abs((maxY - minY) * (maxX - minX)) < MIN_RECT_AREA);
        Bitmap bitmap;
        // A single point, or at most 5 points within a tiny area, is drawn as a point.
        if (isPoint) {
            bitmap = BitmapUtils.pointToBitmap(
                    (maxX + minX) / 2, (maxY + minY) / 2, strokeWidth / 2, expandWidth, margin);
        } else {
            bitmap = BitmapUtils
                    .strokesToBitmap(Collections.singletonList(x), Collections.singletonList(y),
                            strokeWidth, expandWidth, margin);
        }
        if (bitmap == null) {
            return null;
        }
        // The native call reads the bitmap's pixels and returns interleaved integer coordinates in
        // bitmap space, so the bitmap can be recycled right after it.
        int[] point = JNICreationInterface
                .nativeGenerateAntLine(bitmap, bitmap.getWidth(), bitmap.getHeight(), expandWidth);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // A result with fewer than two values holds no whole point, so it yields null like a
        // failed bitmap.
        if (point == null || point.length <= 1) {
            return null;
        }

        // Even indices are x, odd indices are y; shift them back by the bitmap offset.
        float offsetX = margin[0];
        float offsetY = margin[1];
        float[] res = new float[point.length + 2];
        for (int i = 0; i < point.length; i++) {
            if (i % 2 == 0) {
                res[i] = (point[i] + offsetX);
            } else {
                res[i] = (point[i] + offsetY);
            }
        }
        // 首尾相连
        res[point.length] = res[0];
        res[point.length + 1] = res[1];
        return res;
    }

}
