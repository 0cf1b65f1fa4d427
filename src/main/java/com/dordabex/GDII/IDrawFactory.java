/*
 * Drawing code asks this factory for each bitmap, canvas, paint and pen tool, so swapping the
 * factory swaps the whole backend at once. It also keeps the pen colour source and UI runner that
 * callers read back.
 */
package com.dordabex.GDII;

import android.graphics.Bitmap;

import com.dordabex.paintview.interfaces.PenColorInterface;

import java.io.InputStream;

/**
 * Creates the bitmaps, canvases, paints and pen tools of one drawing backend.
 */
public interface IDrawFactory {
    void setPenColorInterface(PenColorInterface penColorInterface);

    PenColorInterface getPenColorInterface();

    IInkBitmap createBitmap(int w, int h);

    IInkBitmap createBitmap(InputStream is);

    IInkBitmap createBitmap(IInkBitmap src);

    IInkBitmap createBitmap(Bitmap src);

    IInkBitmap createBitmap(IInkBitmap src, int x, int y, int width, int height);

    IInkCanvas createCanvas();

    IInkCanvas createCanvas(IInkBitmap bitmap);

    void setUIRunner(IUIRunner iuiRunner);

    IUIRunner getUIRunner();

    IInkPaint createPaint();

    IInkTextPaint createTextPaint();

    IInkPenDrawTool createPenDrawTool(int penType, int penShape, int color, float width, float widthOnSurface,
            float alpha, boolean isHighdPenColor);

    /**
     * Whether drawing has to be posted through the UI runner.
     */
    boolean getDrawInUIThreadOnly();
}
