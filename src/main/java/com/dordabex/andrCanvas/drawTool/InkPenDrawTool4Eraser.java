/*
 * Eraser tool: it paints at full alpha with a CLEAR transfer mode, so each stamped area wipes the
 * destination pixels to transparent instead of adding colour.
 */
package com.dordabex.andrCanvas.drawTool;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dordabex.drawToolBase.IInkPenDrawToolBase;

public class InkPenDrawTool4Eraser extends IInkPenDrawToolAndr {
    private static final String TAG = "InkPenDrawTool4Eraser";

    public static IInkPenDrawToolBase createInstance(int penColor, int penSize, float penWidth,float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
        return new InkPenDrawTool4Eraser(penColor, penSize, penWidth,minSizeRatio, maxSizeRatio, bUseDrawBuffer);
    }

    protected InkPenDrawTool4Eraser(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
        super(penColor, penSize, penWidth, minSizeRatio, maxSizeRatio, bUseDrawBuffer);
        // init sets opaque alpha and antialiased edges before the CLEAR mode is attached, and the
        // mode goes on the pressure paint only.
        init();
        mPressurePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void init() {
        setPenAlpha(255);

        mPressurePaint.setDither(false);
        mPressurePaint.setAntiAlias(true);
    }
}
