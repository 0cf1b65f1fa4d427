/*
 * Paints a page background: a fill colour, an optional ruled or dotted grid, and an optional
 * snapshot bitmap. Backgrounds are drawn only for pages without a pdfId, and any exception is
 * ignored, which can leave a partly drawn background. Grid sizes are defined in display-pixel
 * units and scaled by the target width divided by the shorter display side, so the grid keeps its
 * proportions at any output size.
 */
package com.miui.libhandwritingpage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;

public class BackgroundRender {
    private static final String TAG = "BackgroundRender";

    /**
     * Pages with a pdfId get nothing drawn here. The snapshot is drawn last, over the colour and
     * grid.
     */
    public static void drawBackground(Context context, Canvas canvas, PageData pageData, RectF rectF, Bitmap snapShotBitmap) {
        try {
            if (TextUtils.isEmpty(pageData.pdfId)) {
                canvas.drawColor(pageData.bgColor);
                canvasDrawLine(context, canvas, pageData.bgConfig, pageData.width, pageData.height, pageData.bgGrid, rectF);
                canvasDrawImage(canvas, snapShotBitmap, rectF);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws a dot lattice whose step and radius are scaled from the configuration, for example
     * interval 20 at scale 0.5 gives a 10 px step. Both loops include the truncated count, so a
     * count of 3.5 gives indexes 0 to 3. viewRect is inset in place, so the caller's rect changes.
     */
    public static void drawDashHorizontal(BgGridConfiguration bg, float scale, RectF rectF, RectF viewRect, RectF pointPadding, Paint paint, Canvas canvas) {
        float scale2 = bg.pointInterval * scale;
        float radius = bg.pointRadius * scale;
        float rowCount = 1.0f + ((rectF.width() - pointPadding.left) + pointPadding.right)/ scale2;
        float columnCount = 1.0f + ((rectF.height() - pointPadding.top) + pointPadding.bottom)/ scale2;
        viewRect.set(viewRect.left + pointPadding.left, viewRect.top + pointPadding.top, viewRect.right - pointPadding.right, viewRect.bottom - pointPadding.bottom);
        paint.setColor(bg.pointColor);
        paint.setStrokeWidth(radius);
        paint.setPathEffect(null);
        for (int c = 0; c <= rowCount; c++) {
            for (int r = 0; r <= columnCount; r++) {
                canvas.drawCircle(viewRect.left + (scale2 * ((float) c)), viewRect.top + (scale2 * ((float) r)), radius, paint);
            }
        }
    }

    /**
     * Draws lines across the full width, stepping down by lineInternal from viewRect.top. Dotted
     * mode stamps a rounded dash flagLen long every flagLen+flagSpace. Shield mode draws only
     * indexes 1 to below the count, leaving out the top edge line; otherwise it draws 0 to the
     * count inclusive.
     */
    public static void drawLineVertical(BgGridConfiguration bg, float scale, float lineStrokeWidth, float lineInternal, float columnCount,
                                        RectF viewRect, Paint paint, Canvas canvas) {
        int l = 1;
        int line = 0;
        float flagLen = bg.dottedLine[0] * scale;
        float flagSpace = bg.dottedLine[1] * scale;
        if (bg.isDottedLine) {
            Path mPath = new Path();
            mPath.addRoundRect(new RectF(0.0f, 0.0f, flagLen, lineStrokeWidth), lineStrokeWidth * 2.0f, lineStrokeWidth * 2.0f, Path.Direction.CW);
            paint.setPathEffect(new PathDashPathEffect(mPath, flagLen + flagSpace, 0.0f, PathDashPathEffect.Style.TRANSLATE));
        } else {
            paint.setPathEffect(null);
        }
        if (bg.isShieldLine) {
            while (l < columnCount) {
                canvas.drawLine(viewRect.left, viewRect.top + (lineInternal * ((float) l)), viewRect.right, viewRect.top + (lineInternal * ((float) l)), paint);
                l++;
            }
            return;
        }
        while (line <= columnCount) {
            canvas.drawLine(viewRect.left, viewRect.top + (lineInternal * ((float) line)), viewRect.right, viewRect.top + (lineInternal * ((float) line)), paint);
            line++;
        }
    }

    /**
     * Draws lines down the full height, stepping right by lineInternal from viewRect.left. The
     * dash stamp is upright (lineStrokeWidth wide and flagLen tall), and shield mode leaves out
     * the left edge line the same way.
     */
    public static void drawLineHorizontal(BgGridConfiguration bg, float scale, float lineStrokeWidth, float lineInternal, float rowCount,
                                          RectF viewRect, Paint paint, Canvas canvas) {
        int l = 1;
        int line = 0;
        float flagLen = bg.dottedLine[0] * scale;
        float flagSpace = bg.dottedLine[1] * scale;
        if (bg.isDottedLine) {
            Path mPath = new Path();
            mPath.addRoundRect(new RectF(0.0f, 0.0f, lineStrokeWidth, flagLen), lineStrokeWidth * 2.0f, lineStrokeWidth * 2.0f, Path.Direction.CW);
            paint.setPathEffect(new PathDashPathEffect(mPath, flagLen + flagSpace, 0.0f, PathDashPathEffect.Style.TRANSLATE));
        } else {
            paint.setPathEffect(null);
        }
        if (bg.isShieldLine) {
            while (l < rowCount) {
                canvas.drawLine(viewRect.left + (lineInternal * ((float) l)), viewRect.top, viewRect.left + (lineInternal * ((float) l)), viewRect.bottom, paint);
                l++;
            }
            return;
        }
        while (line <= rowCount) {
            canvas.drawLine(viewRect.left + (lineInternal * ((float) line)), viewRect.top, viewRect.left + (lineInternal * ((float) line)), viewRect.bottom, paint);
            line++;
        }
    }

    /**
     * A bgGrid of zero or less draws nothing; 4 draws dots, 1 draws lines across, 2 draws lines
     * down, and 3 draws both. With a context, the real display size replaces the page size. For a
     * 1080x2340 display and a 540-wide rect, scale is 0.5, so a 60 px interval becomes 30.
     */
    public static void canvasDrawLine(Context context, Canvas canvas, BgGridConfiguration bgC, int srcWidth, int srcHeight,
                                      int bgGrid, RectF rectF) {
        int w = srcWidth;
        int h = srcHeight;
        BgGridConfiguration bg = bgC == null ? new BgGridConfiguration() : bgC;
        if (bgGrid > 0) {
            if (context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                w = dm.widthPixels;
                h = dm.heightPixels;
            }
            float scale = rectF.width() / ((float) Math.min(w, h));
            float lineInternal = bg.lineInterval * scale;
            float lineStrokeWidth = bg.lineWidth * scale;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            RectF lineRectPadding = new RectF();
            // The matrix only scales from the origin, so every margin edge is simply multiplied by
            // scale.
            matrix.mapRect(lineRectPadding, bg.lineMargin);
            RectF pointRectPadding = new RectF();
            matrix.mapRect(pointRectPadding, bg.pointMargin);
            float columnCount = 1.0f + ((rectF.width() - lineRectPadding.left) - lineRectPadding.right)/ lineInternal;
            float rowCount = 1.0f + ((rectF.height() - lineRectPadding.top) - lineRectPadding.bottom)/ lineInternal;
            RectF viewRect = new RectF(0.0f, 0.0f, rectF.width(), rectF.height());
            Paint paint = new Paint();
            // The dot grid uses the point margins and returns before the line colour and stroke
            // are set up.
            if (bgGrid == 4) {
                drawDashHorizontal(bg, scale, rectF, viewRect, pointRectPadding, paint, canvas);
                return;
            }
            viewRect.set(viewRect.left + lineRectPadding.left, viewRect.top + lineRectPadding.top, viewRect.right - lineRectPadding.right, viewRect.bottom - lineRectPadding.bottom);
            paint.setColor(bg.lineColor);
            paint.setStrokeWidth(lineStrokeWidth);
            // rowCount, derived from height, bounds the lines across; columnCount, derived from
            // width, bounds the lines down.
            if (bgGrid == 1 || bgGrid == 3) {
                drawLineVertical(bg, scale, lineStrokeWidth, lineInternal, rowCount, viewRect, paint, canvas);
            }
            if (bgGrid == 2 || bgGrid == 3) {
                drawLineHorizontal(bg, scale, lineStrokeWidth, lineInternal, columnCount, viewRect, paint, canvas);
            }
        }
    }

    /**
     * Scales uniformly so the bitmap width matches rectF's width and draws it at the canvas
     * origin, not at rectF.left. For example, a 1080-wide bitmap in a 540-wide rect is drawn at
     * 0.5. A null bitmap draws nothing.
     */
    public static void canvasDrawImage(Canvas canvas, Bitmap snapShotBitmap, RectF rectF) {
        Paint bitmapPaint = new Paint();
        if (null != snapShotBitmap) {
            Matrix backMatrix = new Matrix();
            float scXBack = ((float) rectF.width()) / ((float) snapShotBitmap.getWidth());
            backMatrix.setScale(scXBack, scXBack);
            canvas.drawBitmap(snapShotBitmap, backMatrix, bitmapPaint);
        }
    }
}
