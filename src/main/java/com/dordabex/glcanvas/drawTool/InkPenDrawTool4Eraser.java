/*
 * Eraser tool that draws its strokes in PorterDuff CLEAR mode, which makes the covered destination
 * pixels fully transparent instead of painting a color.
 */
package com.dordabex.glcanvas.drawTool;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dordabex.andrCanvas.drawTool.IInkPenDrawToolAndr;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;

public class InkPenDrawTool4Eraser extends IInkPenDrawToolAndr {
    private static final String TAG = "InkPenDrawTool4Eraser";
    public static IInkPenDrawToolBase createInstance(int canvasWidth, int canvasHeight, float basePenSize, float diffPenSize, float ratio, boolean isFillFrame){
        return new InkPenDrawTool4Eraser(canvasWidth, canvasHeight, basePenSize, diffPenSize, ratio, isFillFrame);
    }

    protected InkPenDrawTool4Eraser(int canvasWidth, int canvasHeight, float basePenSize, float diffPenSize, float ratio, boolean isFillFrame) {
        super(canvasWidth, canvasHeight, basePenSize, diffPenSize, ratio, isFillFrame);
        init();
        // Set after init, so the paint keeps full alpha and antialiasing together with the CLEAR
        // transfer mode. CLEAR ignores the source color, so only the stroke shape decides what is
        // erased.
        mPressurePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void init() {
        // Full alpha 255 with antialiased edges for the erasing stroke.
        setPenAlpha(255);
        mPressurePaint.setDither(false);
        mPressurePaint.setAntiAlias(true);
    }


}
