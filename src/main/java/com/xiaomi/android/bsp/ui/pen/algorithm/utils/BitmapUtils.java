/*
 * Turns pen strokes and single points into ALPHA_8 bitmaps for recognition, and offers helpers for
 * scaling, copying, cropping, decoding a file and reading raw pixels. Both strokesToBitmap
 * overloads first find the bounding box of all strokes with CommonUtils.getMaxAndMinValue. They
 * then shift (and in the fixed-size overload, scale) every point into one Path and draw it with
 * the shared strokePaint. Both scaleBitmap methods recycle the source when they return a different
 * bitmap, so a caller must keep only the returned one. Each of the three drawing methods sets the
 * paint width itself, since the paint is one static object reused by all calls.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.util.List;

public class BitmapUtils {
    private static final String LOG_TAG = "BitmapUtilsLog";
    private static final int STROKE_WIDTH = 10;
    /**
     * Shared by all drawing methods. Only its width changes per call; the black color, stroke
     * style, anti-aliasing and round joins and caps are fixed in the static block.
     */
    private static final Paint strokePaint = new Paint();

    static {
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 缩放bitmap
     *
     * @param bitmap    bitmap
     * @param newWidth  目标宽度
     * @param newHeight 目标高度
     * @return 缩放后的图像
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Takes ownership of the input: it is recycled after scaling unless it is itself returned,
        // so only the returned bitmap may be used. For example, 200x100 scaled to 100x100 uses
        // factors 0.5 and 1.0.
        if (bitmap == null) {
            return null;
        }
        int height = bitmap.getHeight();
        int weight = bitmap.getWidth();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / weight;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, weight,
                height, matrix, false);
        if (result != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 多笔画路径转Bitmap
     *
     * @param xList         笔迹X坐标List
     * @param yList         笔迹Y坐标List
     * @param strokeWidth   和页面书写区变换关系相同的笔宽
     * @param margin        生成的Bitmap边距
     * @param outArea       Bitmap对应的边界坐标，array[4] to rectF
     * @return              返回的Bitmap
     */
    public static Bitmap strokesToBitmap(List<float[]> xList, List<float[]> yList, int strokeWidth, int margin, float[] outArea) {
        // Returns null for missing lists, lists of different sizes or no strokes. A stroke with
        // null, unequal or empty coordinate arrays also returns null, after logging.
        if (xList == null || yList == null || xList.size() != yList.size() || xList.isEmpty()) {
            return null;
        }
        // The margin grows by half the stroke width, so a thick line drawn along the outermost
        // points still fits in the bitmap. Example: margin 2 with strokeWidth 4 gives 4.
        margin = margin + strokeWidth / 2;
        // Despite their names, the loop stores the smallest x in leftOfCurrentSegment, the largest
        // x in bottomOfCurrentSegment, the smallest y in topOfCurrentSegment and the largest y in
        // rightOfCurrentSegment. This is because getMaxAndMinValue returns {max, min}.
        float leftOfCurrentSegment = Float.MAX_VALUE;
        float bottomOfCurrentSegment = -Float.MAX_VALUE;
        float rightOfCurrentSegment = -Float.MAX_VALUE;
        float topOfCurrentSegment = Float.MAX_VALUE;
        for (int i = 0; i < xList.size(); i++) {
            float[] x = xList.get(i);
            float[] y = yList.get(i);
            if (x == null || y == null || x.length != y.length || x.length <= 0) {
                LogUtils.e(LOG_TAG, "strokesToBitmap:coordinates data error");
                return null;
            }
            float[] xMaxMinValue = CommonUtils.getMaxAndMinValue(x);
            if (xMaxMinValue != null && xMaxMinValue.length == 2) {
                leftOfCurrentSegment = Math.min(leftOfCurrentSegment, xMaxMinValue[1]);
                bottomOfCurrentSegment = Math.max(bottomOfCurrentSegment, xMaxMinValue[0]);
            }
            float[] yMaxMinValue = CommonUtils.getMaxAndMinValue(y);
            if (yMaxMinValue != null && yMaxMinValue.length == 2) {
                topOfCurrentSegment = Math.min(topOfCurrentSegment, yMaxMinValue[1]);
                rightOfCurrentSegment = Math.max(rightOfCurrentSegment, yMaxMinValue[0]);
            }
        }

        Path path = new Path();

        for (int i = 0; i < xList.size(); i++) {

            float[] x = xList.get(i);
            float[] y = yList.get(i);
            for (int j = 0; j < x.length; j++) {
                // Each point is shifted so the box's top-left corner lands at (margin, margin).
                float tempLocationX = (float) x[j] - leftOfCurrentSegment + margin;
                float tempLocationY = (float) y[j] - topOfCurrentSegment + margin;

                // moveTo on each stroke's first point keeps separate strokes from being joined by
                // a line.
                if (0 == j) {
                    path.moveTo(tempLocationX, tempLocationY);
                } else {
                    path.lineTo(tempLocationX, tempLocationY);
                }
            }
        }

        // Box size plus one margin on each side. Example: x in 10..50 and y in 20..40 with margin
        // 4 give a 48 x 28 bitmap, and outArea becomes {6, 16, 54, 44}, the bitmap's place in
        // input coordinates.
        int width = (int) (bottomOfCurrentSegment - leftOfCurrentSegment) + margin * 2;
        int height = (int) (rightOfCurrentSegment - topOfCurrentSegment) + margin * 2;

        if (outArea != null && outArea.length == 4) {
            outArea[0] = leftOfCurrentSegment - margin;
            outArea[1] = topOfCurrentSegment - margin;
            outArea[2] = leftOfCurrentSegment - margin + width;
            outArea[3] = topOfCurrentSegment - margin + height;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        // Set on every call because strokePaint is shared and other methods change its width.
        strokePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, strokePaint);

        // A scale of exactly 1.0 makes scaleBitmap return this bitmap unchanged.
        return scaleBitmap(bitmap, 1.0f);
    }


    /**
     * 根据比例缩放Bitmap
     *
     * @param originalBitmap   原始Bitmap
     * @param scaleBitmapValue 比例
     * @return 缩放后的图像
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, float scaleBitmapValue) {
        // The 1.0 check comes before the null check, so a null bitmap at scale 1.0 also comes back
        // as null, and nothing is recycled.
        if (Float.compare(scaleBitmapValue, 1.0f) == 0) {
            return originalBitmap;
        }

        if (originalBitmap == null) {
            return null;
        }

        // Sizes are truncated to int. Example: 101 x 50 at 0.5 gives 50 x 25.
        int width = (int) (originalBitmap.getWidth() * scaleBitmapValue);
        int height = (int) (originalBitmap.getHeight() * scaleBitmapValue);

        Bitmap createBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        // If the scaled result is the original object, returning here keeps it from being
        // recycled.
        if (createBitmap.equals(originalBitmap)) {
            return createBitmap;
        }

        // 释放bitmap
        originalBitmap.recycle();
        return createBitmap;
    }

    /**
     * 多笔画 转Bitmap
     *
     * @param strokesX 待识别的坐标点
     * @param strokesY 待识别的坐标点
     * @param width 图片宽度
     * @return 生成的Bitmap，数据异常时返回null
     */
    public static Bitmap strokesToBitmap(List<float[]> strokesX, List<float[]> strokesY, float width) {
        // Returns null for missing lists, lists of different sizes or no strokes. A bad stroke
        // inside the loop also returns null, after logging.
        if (strokesX == null || strokesY == null || strokesX.size() != strokesY.size() || strokesX.size() <= 0) {
            return null;
        }

        float leftOfCurrentSegment = Float.MAX_VALUE;
        float bottomOfCurrentSegment = -Float.MAX_VALUE;
        float rightOfCurrentSegment = -Float.MAX_VALUE;
        float topOfCurrentSegment = Float.MAX_VALUE;
        for (int i = 0; i < strokesX.size(); i++) {
            float[] x = strokesX.get(i);
            float[] y = strokesY.get(i);
            if (x == null || y == null || x.length != y.length || x.length <= 0) {
                LogUtils.e(LOG_TAG, "strokesToBitmap:coordinates data error");
                return null;
            }
            float[] xMaxMinValue = CommonUtils.getMaxAndMinValue(x);
            if (xMaxMinValue != null && xMaxMinValue.length == 2) {
                leftOfCurrentSegment = Math.min(leftOfCurrentSegment, xMaxMinValue[1]);
                bottomOfCurrentSegment = Math.max(bottomOfCurrentSegment, xMaxMinValue[0]);
            }
            float[] yMaxMinValue = CommonUtils.getMaxAndMinValue(y);
            if (yMaxMinValue != null && yMaxMinValue.length == 2) {
                topOfCurrentSegment = Math.min(topOfCurrentSegment, yMaxMinValue[1]);
                rightOfCurrentSegment = Math.max(rightOfCurrentSegment, yMaxMinValue[0]);
            }
        }

        // The requested width, truncated to int, becomes the length of the output's longer side.
        final int TARGET_BITMAP_WIDTH = (int)width;
        final int TARGET_BITMAP_HEIGHT = (int)width;
        float heightOfCurrentSegment = rightOfCurrentSegment - topOfCurrentSegment;
        float widthOfCurrentSegment = bottomOfCurrentSegment - leftOfCurrentSegment;
        // Points are scaled so the longer box side spans width - 3. The 3 added to each side below
        // brings that side back to exactly width.
        float heightOfTargetBitmap = width - 2 - 1;
        // Clamped to at least 2, so a single point or a zero-extent stroke does not divide by
        // zero. A single point then gives multiples of (width - 3) / 2.
        float maxSidewh = Math.max( Math.max( heightOfCurrentSegment, widthOfCurrentSegment ), 2 );
        float multiples = heightOfTargetBitmap / maxSidewh;


        Path path = new Path();

        for (int i = 0; i < strokesX.size(); i++) {

            float[] x = strokesX.get(i);
            float[] y = strokesY.get(i);
            for (int j = 0; j < x.length; j++) {
                // Unlike the margin overload, the box's top-left corner maps to (0, 0) with no
                // margin added.
                float tempLocationX = (float) (x[j] - leftOfCurrentSegment) * multiples;
                float tempLocationY = (float) (y[j] - topOfCurrentSegment) * multiples;

                if (0 == j) {
                    path.moveTo(tempLocationX, tempLocationY);
                } else {
                    path.lineTo(tempLocationX, tempLocationY);
                }
            }
        }

        // Example: width 100 and a 50 x 20 box give multiples 97 / 50 = 1.94, width1 = 97 + 3 =
        // 100 and height = (int) 38.8 + 3 = 41, so the bitmap is 100 x 41.
        int width1 = (int)(widthOfCurrentSegment * multiples) + 3;
        int height = (int)(heightOfCurrentSegment * multiples) + 3;
        // 较长的一边取目标尺寸
        int width2 = (width1 > height) ? TARGET_BITMAP_WIDTH : width1;
        // On a tie the else branch is taken. For a single point, width1 and height are both 3,
        // giving a bitmap 3 wide and width tall.
        int height2 = (width1 > height) ? height : TARGET_BITMAP_HEIGHT;

        Bitmap bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        // A fixed 2-pixel stroke, set here because strokePaint is shared.
        strokePaint.setStrokeWidth(2);
        canvas.drawPath(path, strokePaint);

        return scaleBitmap(bitmap, 1.0f);
    }


    /**
     * Returns Bitmap.createBitmap over the full area. The platform may return the source object
     * itself for an immutable bitmap. Null in gives null.
     */
    public static Bitmap copyBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            return null;
        }

        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
    }

    public static Bitmap createBitmapFromUri(String uri) {
        Bitmap image = null;
        // The string is used as a file path for BitmapFactory.decodeFile. Null or empty returns
        // null without reading, and decodeFile returns null when the file cannot be decoded.
        if (uri == null || uri.isEmpty()) {
            return image;
        }
        image = BitmapFactory.decodeFile(uri);
        return image;
    }


    public static Rect getBitmapArea(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Covers the whole bitmap from (0, 0), with right and bottom equal to its width and
        // height.
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    public static byte[] getBitmapBuffer(Bitmap withSketchBitmap) {
        byte[] buffer = null;
        if (withSketchBitmap != null) {
            // Sized by getByteCount and filled with raw pixels in the bitmap's own Config, so the
            // byte layout depends on that Config. A null bitmap gives null.
            ByteBuffer buf = ByteBuffer.allocate(withSketchBitmap.getByteCount());
            withSketchBitmap.copyPixelsToBuffer(buf);
            buffer = buf.array();
        }
        return buffer;
    }


    public static Bitmap getBitmapCrop(Bitmap originalBitmap, Rect cropRect) {

        // With no crop rect, the result is Bitmap.createBitmap over the whole source.
        if (cropRect == null) {
            return Bitmap.createBitmap(originalBitmap);
        }

        int tempCropBitmapWidth = (int) (cropRect.right - cropRect.left);
        int tempCropBitmapHeight = (int) (cropRect.bottom - cropRect.top);

        int originalBitmapWidth = originalBitmap.getWidth();
        int originalBitmapHeight = originalBitmap.getHeight();

        int left = cropRect.left;
        int top = cropRect.top;

        // Width and height are clipped so the crop ends at the bitmap's right and bottom edges,
        // while left and top are used as given. Example: a 100 x 80 bitmap with rect (90, 70, 120,
        // 100) crops a 10 x 10 area at (90, 70).
        if ((cropRect.left + tempCropBitmapWidth) > originalBitmapWidth) {
            tempCropBitmapWidth = originalBitmapWidth - cropRect.left;
        }
        if ((cropRect.top + tempCropBitmapHeight) > originalBitmapHeight) {
            tempCropBitmapHeight = originalBitmapHeight - cropRect.top;
        }

        // A rect starting at or past the right or bottom edge leaves a zero or negative size, and
        // null is returned.
        if (tempCropBitmapWidth <= 0 || tempCropBitmapHeight <= 0) {
            return null;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(originalBitmap, left, top, tempCropBitmapWidth, tempCropBitmapHeight);

        return resultBitmap;
    }

    public static Bitmap pointToBitmap(float x, float y, int width, int margin, float[] outArea) {
        // Sizes below 3 are raised to 3 before 1 is taken off, so the circle radius is at least 2.
        if (width < 3) {
            width = 3;
        }
        width -= 1;
        // Example: width 5 and margin 2 give radius 4 and margin 6. The bitmap is then 12 x 12
        // with a radius-4 circle at (6, 6), and outArea is {x - 6, y - 6, x + 6, y + 6}.
        margin = margin + width;
        if (outArea != null && outArea.length == 4) {
            outArea[0] = x - margin;
            outArea[1] = y - margin;
            outArea[2] = x + margin;
            outArea[3] = y + margin;
        }
        int bitmapSize = margin * 2;

        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        // A 1-pixel outline. The bitmap is returned as drawn, with no scaleBitmap step.
        strokePaint.setStrokeWidth(1);
        float rx = (float) bitmapSize / 2;
        float ry = (float) bitmapSize / 2;
        canvas.drawCircle(rx, ry, width, strokePaint);
        return bitmap;
    }
}
