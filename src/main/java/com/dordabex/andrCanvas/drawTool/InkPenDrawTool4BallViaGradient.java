/*
 * Gradient-circle ball pen that enlarges its computed size by a factor init picks for each stroke,
 * with bigger boosts for thinner strokes. ratio starts at 1.0, and calFinalPenSize multiplies the
 * parent's result by it, so sizes computed before init are unscaled.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;

public class InkPenDrawTool4BallViaGradient extends InkPenDrawTool4GradientCircle {
  private static final String TAG = "InkPenDrawTool4BallViaPic";
  private static float BALL_PEN_MIDIAN_PEN_SIZE_SETTING = 3f;
  private static float BALL_PEN_BIG_PEN_SIZE_SETTING = 8f;
  private float ratio = 1.0f;

  @Override
  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  @Override
  public float calFinalPenSize(float inPenBaseSize, float inFinalPenSizeDiff) {
    return super.calFinalPenSize(inPenBaseSize, inFinalPenSizeDiff) * ratio;
  }

  protected InkPenDrawTool4BallViaGradient(int internalType, int finalColor,
                                           float inPenBaseSize, float inFinalPenSizeDiff,
                                           float drawRatio, boolean is4Redraw) {
    super(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
            drawRatio, is4Redraw);
    // Gradient circles here are drawn without dithering or antialiasing.
    mPressurePaint.setDither(false);
    mPressurePaint.setAntiAlias(false);
  }

  public static IInkPenDrawToolBase createInstance(
          int internalType, int finalColor,
          float penBaseSize, float finalPenSizeDiff,
          float drawRatio, boolean is4Redraw) {
    return new InkPenDrawTool4BallViaGradient(internalType, finalColor, penBaseSize, finalPenSizeDiff,
            drawRatio, is4Redraw);
  }

  @Override
  protected int[] getGradientColorArr(float finalPenSize) {
    return colorArr;
  }

  @Override
  public void init(SerPath penPath) {
    super.init(penPath);
    // The size is divided by drawRatio unless redrawing, so 6 with ratio 2 classifies as 3.
    float finalPenSize = uniformPenBaseSize + uniformFinalPenSizeDiff;
    if (!uniformIs4Redraw) {
      finalPenSize /= uniformDrawRatio;
    }
    // Classifies on the unscaled size. E.g. size 2.4 rounds up to 3, giving 1.25.
    int sizeF = (int) (Math.ceil(finalPenSize));
    // With the integer size: 1 or 2 give 1.45, 3 to 5 give 1.25, 6 and 7 give 1.1, and 8 or more
    // give 1.
    if (sizeF < BALL_PEN_MIDIAN_PEN_SIZE_SETTING) {
      setRatio(1.45f);
    } else if (sizeF < 5.5) {
      setRatio(1.25f);
    } else if (sizeF < BALL_PEN_BIG_PEN_SIZE_SETTING) {
      setRatio(1.1f);
    } else {
      setRatio(1f);
    }
  }
}
