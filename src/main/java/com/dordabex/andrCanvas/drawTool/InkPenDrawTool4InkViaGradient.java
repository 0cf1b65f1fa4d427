/*
 * Gradient-circle pen with a public factory; it adds no behaviour, and the plain pen's factory
 * also returns this class.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.drawToolBase.IInkPenDrawToolBase;

/*
普通笔
 */
public class InkPenDrawTool4InkViaGradient extends InkPenDrawTool4GradientCircle {
    private static final String TAG = "InkPenDrawTool4BallViaPic";

    public static IInkPenDrawToolBase createInstance(int penColor, int penSize, float penWidth,float minSizeRatio,  float maxSizeRatio, boolean bUseDrawBuffer) {
        return new InkPenDrawTool4InkViaGradient(penColor, penSize, penWidth,minSizeRatio,  maxSizeRatio, bUseDrawBuffer);
    }

    /**
     * Protected, so callers outside the package and its subclasses get instances through
     * createInstance.
     */
    protected InkPenDrawTool4InkViaGradient(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
        super(penColor, penSize, penWidth,minSizeRatio, maxSizeRatio, bUseDrawBuffer);
    }
}
