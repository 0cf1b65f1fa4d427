/*
 * Turns a recognized shape into the paths and bounds needed to show or commit it. estimateShape
 * averages the pen's recorded points and, for pressure pens, sizes the arrow heads. It then builds
 * the fitted path in canvas coordinates and a second copy converted to screen coordinates, and
 * bundles both with the stroke's bounds in a ShapeEstimateResult.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.RectF;

import com.dordabex.paintview.command.ShapeRecognizer;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.core.RecognizeShapeWithArrowData;
import com.dordabex.paintview.painttools.BasePressurePen;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

public class ShapeEstimateHelper {

    public static boolean estimating = false;

    /**
     * Holds bounds, which callers may change, and originalBounds, a copy taken at construction
     * that keeps the first value.
     */
    public static class ShapeEstimateResult {
        public RectF bounds;
        public SerPath sourcePath;
        public SerPath fittedPath;
        public SerPath screenPath;
        public RecognizeShapeData shapeData;

        public ShapeEstimateResult(RectF bounds, SerPath sourcePath, SerPath fittedPath, SerPath screenPath, RecognizeShapeData recognizeShapeData) {
            this.bounds = bounds;
            this.sourcePath = sourcePath;
            this.fittedPath = fittedPath;
            this.screenPath = screenPath;
            this.shapeData = recognizeShapeData;
            this.originalBounds = new RectF(bounds);
        }

        public RectF originalBounds;
    }

    /**
     * Returns the mean of the recorded point pressures, passed through the pen's clamp. An empty
     * point list divides 0 by 0, which gives NaN before clamping.
     */
    public static float averagePressure(PenAbstract penTool, SerPath serPath) {
        float sum = 0.0f;
        for (int i = 0; i < serPath.mSavePoints.size(); i++) {
            sum += serPath.mSavePoints.get(i).pressure;
        }
        sum /= serPath.mSavePoints.size();
        return penTool.clampPressure(sum);
    }

    /**
     * Averages tilt the same way, but clamps the result with the pen's minimum-size clamp.
     */
    public static float averageTilt(PenAbstract penTool, SerPath serPath) {
        float sum = 0.0f;
        for (int i = 0; i < serPath.mSavePoints.size(); i++) {
            sum += serPath.mSavePoints.get(i).tilt;
        }
        sum /= serPath.mSavePoints.size();
        return penTool.clampMinSize(sum);
    }

    /**
     * Returns null when no recognition data is given or when any step throws, so callers must
     * handle a null result.
     */
    public static ShapeEstimateResult estimateShape(PenAbstract penTool, RecognizeShapeData recognizeShapeData, PathInfo pathInfo) {
        ShapeEstimateResult result = null;
        SerPath savePath = penTool.getSavePath();
        if (recognizeShapeData != null) {
            try {
                float pressure = ShapeEstimateHelper.averagePressure(penTool, savePath);
                ShapeEstimateHelper.averageTilt(penTool, savePath);
                if (recognizeShapeData instanceof RecognizeShapeWithArrowData && penTool instanceof BasePressurePen) {
                    BasePressurePen pressurePen = (BasePressurePen) penTool;
                    // The pen width is computed at the average pressure with zero tilt and then
                    // floored at 8. Widths of 6 and 8 both give an arrow base of 12 and a height
                    // of 28, while 10 gives 15 and 35 after truncation to int.
                    float size = pressurePen.computeSize(pressure, 0.0f);
                    RecognizeShapeWithArrowData arrowData = (RecognizeShapeWithArrowData) recognizeShapeData;
                    if (size < 8.0f) {
                        size = 8.0f;
                    }
                    arrowData.setArrowBottom((int) (size * 1.5f));
                    arrowData.setArrowHeight((int) (size * 3.5f));
                }
                Path path = recognizeShapeData.getPathResult();
                // The bounds start from the raw stroke points and are widened to cover the fitted
                // shape's check rectangle, so the result spans both the original stroke and the
                // new shape.
                RectF bounds = savePath.getSavePointsRect();
                SerPath fittedPath = ShapeRecognizer.createShapePath(path, savePath, recognizeShapeData.getRecognCurveType());
                RectF fittedCheckRect = fittedPath.getCheckRectF(fittedPath.getSavePointsRect(), true);
                bounds.union(fittedCheckRect);
                // A second path built from the same inputs, rather than fittedPath, is the one
                // converted to screen coordinates.
                SerPath screenPath = ShapeRecognizer.createShapePath(path, savePath, recognizeShapeData.getRecognCurveType());
                screenPath = pathInfo.transformScreenSerPath(screenPath, 0.0f);
                result = new ShapeEstimateResult(bounds, savePath, fittedPath, screenPath, recognizeShapeData);
            } catch (Exception e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("ShapeEstimagedHelper", "parsePath error");
                }
            }
        }
        return result;
    }
}
