/*
 * Holds the switches and parameters for estimation and shape recognition, and builds outline Paths
 * from curve data. Both count methods collect points whose data state is 1 from the origin point
 * list of each curve, track the widest pen width, and pass the points to
 * OutlineHelper.extractHighlight. countDataPath works on clones and first asks the curve data
 * manager to generate points for clones with no origin points. countDataPaths reads the curves
 * directly, scales the points up, then scales the Path back down. Both return null once the engine
 * is released.
 */
package xc.engine.core.algorithm;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.core.algorithm.estimate.EstimatedGenerator;
import xc.engine.core.algorithm.estimate.ParamsEstimate;
import xc.engine.core.algorithm.outline.OutlineHelper;
import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;
import xc.engine.core.algorithm.recognize.RecognizeEngine;
import xc.engine.data.CsPoint;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurve;

public class AlgorithmImpl implements IAlgorithmInterface {

    private final PenEngine mPenEngine;
    private final EstimatedGenerator mEstimatedGenerator;
    private final OutlineHelper mOutlineHelper;
    private final RecognizeEngine mRecognizeEngine;
    /**
     * The parameter objects are final, and the setters call set on these same instances, so a
     * reference returned by getShapeRecognizeParams stays the one in use.
     */
    private final ParamsEstimate mParamsEstimate = new ParamsEstimate();
    private final ParamsRecognizeShape mParamsRecognizeShape = new ParamsRecognizeShape();
    private boolean isShapeRecognizeEnable = false;
    private boolean isEnableEstimate = true;

    public AlgorithmImpl(PenEngine penEngine) {
        mPenEngine = penEngine;
        // The recognize engine comes from PenEngine, while the estimate generator and outline
        // helper are created here.
        mRecognizeEngine = mPenEngine.getRecognizeEngine();
        mEstimatedGenerator = new EstimatedGenerator();
        mOutlineHelper = new OutlineHelper();
    }

    public EstimatedGenerator getEstimatedGenerator() {
        return mEstimatedGenerator;
    }

    public OutlineHelper getOutlineHelper() {
        return mOutlineHelper;
    }

    public RecognizeEngine getRecognizeEngine() {
        return mRecognizeEngine;
    }

    public boolean isEnableEstimate() {
        return isEnableEstimate;
    }

    @Override
    public void enableEstimate(boolean enable) {
        isEnableEstimate = enable;
    }

    @Override
    public void setEstimateParams(ParamsEstimate params) {
        mParamsEstimate.set(params);
    }

    public boolean isShapeRecognizeEnable() {
        return isShapeRecognizeEnable;
    }

    @Override
    public void enableShapeRecognize(boolean enable) {
        isShapeRecognizeEnable = enable;
    }

    public ParamsRecognizeShape getShapeRecognizeParams() {
        return mParamsRecognizeShape;
    }

    @Override
    public void setShapeRecognizeParams(ParamsRecognizeShape params) {
        mParamsRecognizeShape.set(params);
    }

    @Override
    public Path countDataPath(List<? extends ICurve> data) {
        if (mPenEngine.isRelease()) {
            return null;
        }
        // Only clones are read below, and each clone with an empty origin list is queued for point
        // generation.
        List<DataCurve> clone = new ArrayList<>();
        List<DataCurve> needGen = new ArrayList<>();
        for (ICurve iCurve : data) {
            try {
                // Every element must be a DataCurve. If cloning fails, the stack trace is printed
                // and that curve is left out of the outline.
                DataCurve d = ((DataCurve) iCurve).clone();
                clone.add(d);
                if (d.size(d.mOriginPoints) == 0) {
                    needGen.add(d);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        // Generation is requested for the whole batch before any origin point list is read in the
        // loop below.
        mPenEngine.mCurveDataManager.batchExecCurveGenTask(needGen);
        ArrayList<TouchPoint> points = new ArrayList<>();
        float maxPenWidth = 0;
        for (DataCurve curve : clone) {
            maxPenWidth = Math.max(maxPenWidth, curve.getCurvePenWidth());
            ICurvePointList pointList = curve.getCurvePointList(curve.mOriginPoints);
            int size = pointList.size();
            for (int i = 0; i < size; i++) {
                CsPoint csPoint = new CsPoint(pointList.get(i));
                // Only points with data state 1 become outline input; all others are skipped.
                if (csPoint.getDataState() == 1) {
                    points.add(new TouchPoint(csPoint.getX(), csPoint.getY()));
                }
            }
        }
        // The outline width is the widest pen times 1.5. For example, pens of 3 and 4 give a width
        // of 6.
        return mOutlineHelper.extractHighlight(points, maxPenWidth * 1.5f);
    }

    @Override
    public Path countDataPaths(List<? extends ICurve> data, float scaleOriginal) {
        if (mPenEngine.isRelease()) {
            return null;
        }
        ArrayList<TouchPoint> points = new ArrayList<>();
        float maxPenWidth = 0;
        for (ICurve iCurve : data) {
            DataCurve curve = (DataCurve) iCurve;
            maxPenWidth = Math.max(maxPenWidth, curve.getCurvePenWidth());
            ICurvePointList pointList = curve.getCurvePointList(curve.mOriginPoints);
            int size = pointList.size();
            for (int i = 0; i < size; i++) {
                CsPoint csPoint = new CsPoint(pointList.get(i));
                if (csPoint.getDataState() == 1) {
                    // Points are scaled up but pen width is not. With a scale of 2, the point (10,
                    // 5) becomes (20, 10).
                    points.add(new TouchPoint(csPoint.getX() * scaleOriginal, csPoint.getY() * scaleOriginal));
                }
            }
        }
        Path path = mOutlineHelper.extractHighlight(points, maxPenWidth);
        Matrix matrix = new Matrix();
        // The inverse scale maps the outline back to the original coordinates. With a scale of 2,
        // the Path is multiplied by 0.5.
        matrix.setScale(1 / scaleOriginal, 1 / scaleOriginal);
        path.transform(matrix);
        return path;
    }
}
