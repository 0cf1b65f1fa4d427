/*
 * Brush pen that stamps one textured bitmap per point. The texture is shared by all instances and
 * loaded under a lock on first construction. The alpha set here is replaced by the one
 * IInkPenDrawToolAndr.createInstance passes to setPenAlpha.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;

public class InkPenDrawTool4Brush extends IInkPenDrawToolAndr {
  private static IInkBitmap filterBitmap;
  private static final Object lock = new Object();

  public static IInkPenDrawToolBase createInstance(
          int internalType, int finalColor,
          float penBaseSize, float finalPenSizeDiff,
          float drawRatio, boolean is4Redraw) {
    return new InkPenDrawTool4Brush(internalType, finalColor, penBaseSize, finalPenSizeDiff,
            drawRatio, is4Redraw);
  }

  protected InkPenDrawTool4Brush(int internalType, int finalColor,
                                 float penBaseSize, float finalPenSizeDiff,
                                 float drawRatio, boolean is4Redraw) {
    super(internalType, finalColor, penBaseSize, finalPenSizeDiff, drawRatio, is4Redraw);
    // If loading returns null, the field stays null and each later construction tries again.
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
    // Default alpha of 150 out of 255, kept only when the tool is built without the factory's
    // setPenAlpha call.
    setPenAlpha(150);
    enableFilterBitmap(true);
  }

  public String getFilterBitmapRes() {
    return "/assets/brush_writing_brush2.png";
  }
}
