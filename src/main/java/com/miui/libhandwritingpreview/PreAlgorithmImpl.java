/*
 * Turns the selected points of handwriting curves into a highlight outline path for the preview
 * engine. Both path methods return null once the engine reports release. Otherwise they collect
 * every point whose data state is 1 as a TouchPoint, track the widest pen width, and pass both to
 * the shared OutlineHelper. countDataPath reads clones of the curves and first passes the clones
 * that have no origin points to batchExecCurveGenTask. countDataPaths reads the given curves
 * directly and builds the outline in a scaled space before mapping it back. The estimate and
 * shape-recognize hooks do nothing.
 */
package com.miui.libhandwritingpreview;

import android.graphics.Matrix;
import android.graphics.Path;

import com.miui.libhandwritingpreview.engine.PenPreEngine;

import java.util.ArrayList;
import java.util.List;

import xc.engine.core.algorithm.IAlgorithmInterface;
import xc.engine.core.algorithm.TouchPoint;
import xc.engine.core.algorithm.estimate.ParamsEstimate;
import xc.engine.core.algorithm.outline.OutlineHelper;
import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;
import xc.engine.data.CsPoint;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurve;

public class PreAlgorithmImpl implements IAlgorithmInterface {

    private final PenPreEngine mPenEngine;
    private final OutlineHelper mOutlineHelper;

    public PreAlgorithmImpl(PenPreEngine engine) {
        mPenEngine = engine;
        mOutlineHelper = new OutlineHelper();
    }

    public OutlineHelper getOutlineHelper() {
        return mOutlineHelper;
    }

    /**
     * A clone that throws CloneNotSupportedException is printed and left out of both lists, so its
     * points never reach the outline.
     */
    @Override
    public Path countDataPath(List<? extends ICurve> data) {
        if (mPenEngine.isRelease()) {
            return null;
        }
        List<DataCurve> list = new ArrayList<>();
        List<DataCurve> selectDataCurve = new ArrayList<>();
        for (ICurve curve : data) {
            try {
                DataCurve selectCurve = (DataCurve) curve;
                DataCurve clone = selectCurve.clone();
                list.add(clone);
                // Clones whose origin point list is empty are batched and handed to
                // batchExecCurveGenTask before the second loop reads the point lists.
                if (clone.size(clone.mOriginPoints) == 0) {
                    selectDataCurve.add(clone);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        mPenEngine.mCurveDataManager.batchExecCurveGenTask(selectDataCurve);
        List<TouchPoint> points = new ArrayList<>();
        // With an empty list maxWidth stays 0, and the outline is then extracted with width 0.
        float maxWidth = 0;
        for (DataCurve curve : list) {
            maxWidth = Math.max(maxWidth, curve.getCurvePenWidth());
            ICurvePointList curvePoints = curve.getCurvePointList(curve.mOriginPoints);
            int size = curvePoints.size();
            for (int i = 0; i < size; i++) {
                CsPoint point = new CsPoint(curvePoints.get(i));
                // Only points whose data state is 1 count as selected; every other point is
                // skipped.
                boolean selected = point.getDataState() == 1;
                if (selected) {
                    points.add(new TouchPoint(point.getX(), point.getY()));
                }
            }
        }
        // The outline width is 1.5 times the widest pen: pens of 2 and 4 give 6.
        return mOutlineHelper.extractHighlight(points, maxWidth * 1.5f);
    }

    /**
     * Uses the same selection as countDataPath, but without cloning or point generation. Each
     * point is multiplied by scale, the outline is built with the widest pen width, and the path
     * is then scaled by 1 / scale back to unscaled coordinates. For example, with scale 2 and
     * width 4 the band is 4 wide around doubled points and ends up 2 wide after the transform. A
     * scale of 0 makes the ratio infinite.
     */
    @Override
    public Path countDataPaths(List<? extends ICurve> data, float scale) {
        if (mPenEngine.isRelease()) {
            return null;
        }
        List<TouchPoint> points = new ArrayList<>();
        float maxWidth = 0;
        for (ICurve cv : data) {
            DataCurve curve = (DataCurve) cv;
            maxWidth = Math.max(maxWidth, curve.getCurvePenWidth());
            ICurvePointList curvePoints = curve.getCurvePointList(curve.mOriginPoints);
            int size = curvePoints.size();
            for (int i = 0; i < size; i++) {
                CsPoint point = new CsPoint(curvePoints.get(i));
                boolean selected = point.getDataState() == 1;
                if (selected) {
                    points.add(new TouchPoint(point.getX() * scale, point.getY() * scale));
                }
            }
        }
        Path path = mOutlineHelper.extractHighlight(points, maxWidth);
        Matrix matrix = new Matrix();
        float scaleRatio = 1 / scale;
        matrix.setScale(scaleRatio, scaleRatio);
        path.transform(matrix);
        return path;
    }

    /**
     * The estimate and shape-recognize settings are accepted and ignored.
     */
    @Override
    public void enableEstimate(boolean b) {

    }

    @Override
    public void setEstimateParams(ParamsEstimate paramsEstimate) {

    }

    @Override
    public void enableShapeRecognize(boolean b) {

    }

    @Override
    public void setShapeRecognizeParams(ParamsRecognizeShape paramsRecognizeShape) {

    }
}
