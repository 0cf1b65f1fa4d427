/*
 * Android base for pen tools that turn a stroke's cached points into stamps. Each point becomes
 * either a radial-gradient circle or a textured bitmap that is scaled, rotated and faded for that
 * point. createInstance maps an integer pen type to a concrete tool and then applies the requested
 * alpha. drawStroke shifts the canvas by a vertical offset, chooses the predicted or pressure
 * paint, filters the points and stamps each with drawPathTexturePoint, then undoes the shift.
 * Per-point size, angle and alpha come from calDrawPointParams. The stops array is rewritten for
 * every point and is shared by the whole instance.
 */
package com.dordabex.andrCanvas.drawTool;

import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.GDII.IInkPenDrawTool;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.AsaDrawEngine;

import java.util.ArrayList;

public class IInkPenDrawToolAndr extends IInkPenDrawToolBase {
  private String TAG = "IInkPenDrawToolAndr";

  /**
   * Gradient colours: full colour at the centre and up to the middle stop, then the same RGB with
   * zero alpha at the edge. For example, 0xFF3366CC fades to 0x003366CC.
   */
  protected int[] colorArr;
  /**
   * Positions for colorArr. The middle entry is recomputed for each point in drawPathTexturePoint.
   */
  private float stops[] = new float[]{0, 0, 1};

  protected IInkPenDrawToolAndr(int internalType, int finalColor,
                                float penBaseSize, float finalPenSizeDiff,
                                float drawRatio, boolean is4Redraw) {
    super(internalType, finalColor, penBaseSize, finalPenSizeDiff, drawRatio, is4Redraw);
    colorArr = new int[]{finalColor, finalColor, finalColor & 0x00ffffff};
  }

  public static IInkPenDrawToolBase createInstance(int internalType, int alpha, int finalColor,
                                                   float inPenBaseSize, float inFinalPenSizeDiff,
                                                   float drawRatio, boolean redrawFlag) {
    IInkPenDrawToolBase penDrawTool = null;
    // Types 4 and 8 share the mark tool. Any type not listed falls back to the ink tool, the same
    // as type 1.
    switch (internalType) {
      case 2:
        penDrawTool = InkPenDrawTool4BallViaGradient.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      case 1:
        penDrawTool = InkPenDrawTool4Ink.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      case 4:
      case 8:
        penDrawTool = InkPenDrawTool4Mark.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      case 9:
        penDrawTool = InkPenDrawTool4CircleMark.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      case 7:
        penDrawTool = InkPenDrawTool4Pencil.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      case 5:
        penDrawTool = InkPenDrawTool4Brush.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      case 3:
        penDrawTool = InkPenDrawTool4PencilTilt.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      case 6:
        penDrawTool = InkPenDrawTool4Eraser.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
      default:
        penDrawTool = InkPenDrawTool4Ink.createInstance(internalType, finalColor, inPenBaseSize, inFinalPenSizeDiff,
                drawRatio, redrawFlag);
        break;
    }
    // Applied after construction, so it overrides any alpha a constructor set. For example, Brush
    // sets 150, but the alpha passed here wins.
    penDrawTool.setPenAlpha(alpha);
    return penDrawTool;
  }

  /**
   * Size is ignored here, so every stamp uses the same three colours. Subclasses may override
   * this.
   */
  protected int[] getGradientColorArr(float finalPenSize) {
    return colorArr;
  }

  @Override
  public IInkPenDrawBuffer prepareDrawBuffer(SerPoint current, ArrayList<SerPoint> penCache) {
    return null;
  }

  @Override
  public void drawStroke(IInkCanvas canvas, SerPath serPath, ArrayList<SerPoint> penCache, IInkPenDrawBuffer drawBuffer,
                         RectF safeBoundary, float additionOffsetY, boolean isUsePredictPoint) {
    // Shifts every stamp by additionOffsetY. The opposite translate at the end restores the
    // matrix, so the two calls must stay paired.
    canvas.translate(0, additionOffsetY);
    boolean isPredictPoint = false;
    int count = penCache.size();
    // Predicted drawing needs both the caller's request and the engine-wide switch. mCurrentPaint
    // chosen here is the paint the bitmap branch uses.
    if (isUsePredictPoint && AsaDrawEngine.SHOW_PREDICTED_POINT_SUPPORT) {
      isPredictPoint = true;
      mCurrentPaint = mPredictedPaint;
    } else {
      mCurrentPaint = mPressurePaint;
    }
    if (safeBoundary != null && !safeBoundary.isEmpty()) {
      // The boundary is replaced by the path's check rect. RectF.contains includes the left and
      // top edges but excludes the right and bottom, so a point on the right edge is not stamped.
      safeBoundary = serPath.getCheckRectF(safeBoundary, true);
      for (int i = 0; i < count; i++) {
        SerPoint point = penCache.get(i);
        // points flagged 1 are skipped
        if (point == null || point.getStatusFlag() == 1) {
          continue;
        }
        if (safeBoundary.contains(point.x, point.y)) {
          drawPathTexturePoint(canvas, point.x, point.y, point.pressure, isPredictPoint);
        }
      }
    } else {
      for (int i = 0; i < count; i++) {
        SerPoint point = penCache.get(i);
        if (point == null || point.getStatusFlag() == 1) {
          continue;
        }
        drawPathTexturePoint(canvas, point.x, point.y, point.pressure, isPredictPoint);
      }
    }
    canvas.translate(0, -additionOffsetY);
  }

  protected void drawPathTexturePoint(IInkCanvas canvas, float inputX, float inputY, float pressure,
                                      boolean isPredictPoint) {
    IInkPenDrawTool.DrawParam params = calDrawPointParams(inputX, inputY, pressure);
    float finalPenSize = params.size;
    if (!getEnableFilterBitmap()) {
      // Sets how far the solid colour extends. Size 10 gives radius 5 and stops[1] = (5-3)/5 =
      // 0.4, so the colour is solid to 40% of the radius. Size 4 gives (2-3)/2 = -0.5, which is
      // clamped to 0, so the colour fades from the centre. Size 0 gives -Infinity, which is also
      // clamped to 0.
      float redius = finalPenSize / 2f;
      stops[1] = (redius - getCirlcleBord()) / redius;
      if (stops[1] < 0) stops[1] = 0;
      if (!isPredictPoint) {
        RadialGradient gradient = new RadialGradient(inputX, inputY, redius, getGradientColorArr(finalPenSize), stops, Shader.TileMode.CLAMP);
        mPressurePaint.setShader(gradient);
        canvas.drawCircle(inputX, inputY, redius, mPressurePaint);
      } else {
        canvas.drawCircle(inputX, inputY, redius, mPredictedPaint);
      }
    } else {
      // The value is passed to preRotate, which takes degrees.
      long rotateRadian = params.angle;
      // Pen types 7 and 3 pick their texture by angle, and type 1 by the rounded-up size. Other
      // types keep the texture their constructor or init set.
      if ((internalPenType == 7) || (internalPenType == 3)) {
        setFileBitmap((int) rotateRadian);
      } else if (internalPenType == 1) {
        setFileBitmap((int) (Math.ceil(finalPenSize)));
      }

      // preTranslate moves the bitmap's centre to the origin, then the bitmap is rotated and moved
      // to the point, and postScale scales about that point. A bitmap 20 high with size 10 gives a
      // scale of 0.5.
      float scale = finalPenSize / getFilterBitmapHeight();
      Matrix btmpMatrix = new Matrix();
      btmpMatrix.setTranslate(inputX, inputY);
      btmpMatrix.preRotate(rotateRadian);
      btmpMatrix.postScale(scale, scale, inputX, inputY);
      btmpMatrix.preTranslate(0 - getFilterBitmapWidth() / 2f, 0 - getFilterBitmapHeight() / 2f);
      // Combines point and pen alpha: point alpha 0.5 with pen alpha 255 gives 0.5 × 1.0, and
      // (int)(255 × 0.5) = 127. This overwrites params.alpha.
      params.alpha = params.alpha * (getPenAlpha() / 255.0f);
      mCurrentPaint.setAlpha((int) (255 * params.alpha));
      canvas.drawBitmap(getFilterBitmap(), btmpMatrix, mCurrentPaint);
    }
  }

  /**
   * Border width in pixels, taken from the radius to find where the gradient begins to fade.
   * Subclasses may override it.
   */
  protected float getCirlcleBord() {
    return 3.0f;
  }
}
