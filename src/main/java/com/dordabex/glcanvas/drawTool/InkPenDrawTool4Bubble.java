/*
 * Bubble-texture pen tool whose single texture image is loaded once into a static field under a
 * lock and shared by every instance.
 */
package com.dordabex.glcanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.andrCanvas.drawTool.IInkPenDrawToolAndr;

/**
 * Has no factory method; the protected constructor can be reached only from this package or from
 * subclasses.
 */
public class InkPenDrawTool4Bubble extends IInkPenDrawToolAndr {

    private static IInkBitmap filterBitmap;
    final private static Object lock = new Object();

    protected InkPenDrawTool4Bubble(int canvasWidth, int canvasHeight, float basePenSize, float diffPenSize, float ratio, boolean isFillFrame) {

        super(canvasWidth, canvasHeight, basePenSize, diffPenSize, ratio, isFillFrame);

        // A null result from loading leaves the field null, so the next construction tries again.
        if (filterBitmap == null) {
            synchronized (lock) {
                if (filterBitmap == null) {
                    filterBitmap = initFilterBitmap(getFilterBitmapRes());
                }
            }
        }
        setFileBitmap(filterBitmap);
        enableFilterBitmap(true);
    }


    public String getFilterBitmapRes() {
        return "/assets/texcolor_bubble.png";
    }
}
