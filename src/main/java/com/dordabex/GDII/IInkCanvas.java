/*
 * Canvas operations expressed over IInkBitmap and IInkPaint instead of Android types, so each
 * backend can map them onto its own drawing calls. getCanvas hands out the underlying
 * android.graphics.Canvas for code that needs it directly.
 */
package com.dordabex.GDII;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spanned;

/**
 * A canvas that draws into an IInkBitmap with IInkPaint paints.
 */
public interface IInkCanvas {
    void drawPath(Path path, IInkPaint paint);

    void drawOval(RectF rect, IInkPaint paint);

    void translate(float dx, float dy);

    void clipPath(Path path);

    void drawBitmap(IInkBitmap bitmap, float left, float top, IInkPaint paint);

    void drawCircle(float cx, float cy, float radius, IInkPaint paint);

    void drawRect(float left, float top, float right, float bottom, IInkPaint paint);

    void drawRoundBitmap(IInkBitmap bitmap, float srcLeft, float srcTop, Rect src, RectF dst);

    void clipRect(float left, float top, float right, float bottom);

    void clipOutPath(Path path);

    void drawLine(float startX, float startY, float stopX, float stopY, IInkPaint paint);

    void drawTextByLayout(Spanned text, RectF rect, IInkTextPaint paint);

    void drawBitmap(IInkBitmap bitmap, Rect src, RectF dst, IInkPaint paint);

    /**
     * Returns a save count that can later be passed to restoreToCount.
     */
    int save();

    void restore();

    void drawText(String text, float x, float y, IInkPaint paint);

    void drawColor(int color);

    void drawColor(int color, PorterDuff.Mode mode);

    /**
     * Points the canvas at another bitmap, so one canvas object can be reused across bitmaps.
     */
    void setBitmap(IInkBitmap bitmap);

    void restoreToCount(int saveCount);

    void clipRect(RectF rect);

    void drawRect(Rect rect, IInkPaint paint);

    void drawRect(RectF rect, IInkPaint paint);

    void scale(float sx, float sy);

    void scale(float sx, float sy, float px, float py);

    void rotate(float degrees);

    void rotate(float degrees, float px, float py);

    void drawRect(int left, int top, int right, int bottom, IInkPaint paint);

    void drawBitmap(IInkBitmap bitmap, Matrix matrix, IInkPaint paint);

    void recycle();

    void setMatrix(Matrix matrix);

    /**
     * Like save, this returns a count for restoreToCount, while bounds and paint describe the
     * layer.
     */
    int saveLayer(RectF bounds, IInkPaint paint, int saveFlags);

    void setSize(int width, int height);

    Canvas getCanvas();
}
