/*
 * Writing-brush pen tool that draws with one texture image shared by all instances through a
 * static field. The image is loaded once under a lock with double-checked null tests. Each
 * instance draws at alpha 150 with dithering and antialiasing turned off.
 */
package com.dordabex.glcanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.andrCanvas.drawTool.IInkPenDrawToolAndr;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;

public class InkPenDrawTool4Brush extends IInkPenDrawToolAndr {
    private static IInkBitmap filterBitmap;
    final private static Object lock = new Object();

    public static IInkPenDrawToolBase createInstance(int canvasWidth, int canvasHeight, float basePenSize, float diffPenSize, float ratio, boolean isFillFrame){
        return new InkPenDrawTool4Brush(canvasWidth, canvasHeight, basePenSize, diffPenSize, ratio, isFillFrame);
    }

    protected InkPenDrawTool4Brush(int canvasWidth, int canvasHeight, float basePenSize, float diffPenSize, float ratio, boolean isFillFrame) {
        super(canvasWidth, canvasHeight, basePenSize, diffPenSize, ratio, isFillFrame);

        // If loading returns null the field stays null, and the next construction tries again.
        if (filterBitmap == null) {
            synchronized (lock) {
                if (filterBitmap == null) {
                    filterBitmap = initFilterBitmap(getFilterBitmapRes());
                }
            }
        }
        setFileBitmap(filterBitmap);
        mPressurePaint.setDither(false);
        mPressurePaint.setAntiAlias(false);
        // 150 of 255 makes strokes about 59% opaque.
        setPenAlpha(150);
        enableFilterBitmap(true);
    }

    public String getFilterBitmapRes() {
        return "/assets/brush_writing_brush2.png";
    }

}
