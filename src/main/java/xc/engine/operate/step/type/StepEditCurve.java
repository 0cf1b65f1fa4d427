/*
 * Base for curve edit steps; it records the canvas scale info and draw ratio at creation. When the
 * canvas is scaled, syncScaleState and updateCurvesForScale compare those values with the current
 * canvas state. If they match, only curves with no scaled points are reset and regenerated.
 * Otherwise every curve is reset and regenerated, and the stored draw ratio is updated.
 * updateCurvesForScale also sets mIsScale and canvasRect for subclasses.
 */
package xc.engine.operate.step.type;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.utils.ScaleDataUtil;

public class StepEditCurve {
    public ScaleInfo mScaleInfo;
    public float mDrawRatio;
    /**
     * True only after updateCurvesForScale has run while the canvas was scaled; each call resets
     * it to false at the start.
     */
    public boolean mIsScale;
    public RectF canvasRect = new RectF();

    public StepEditCurve(PenEngine penEngine) {
        mScaleInfo = ScaleDataUtil.cloneScaleInfo(penEngine.getCanvasOperator().getScaleInfo());
        mDrawRatio = penEngine.getCanvasOperator().getDrawRatio();
    }

    protected void syncScaleState(PenEngine penEngine, List<DataCurve> mDataList) {
        ScaleInfo scaleInfo = penEngine.mCanvasOperator.getScaleInfo();
        float drawRatio = penEngine.mCanvasOperator.getDrawRatio();
        if (penEngine.mCanvasOperator.isScale) {
            // Exact float equality is used for the ratios, so a mismatch in draw ratio, scale rate
            // or translate takes the full regeneration path.
            if ((drawRatio == mDrawRatio) && mScaleInfo.getScaleRate() == scaleInfo.getScaleRate() && mScaleInfo.getTranslate().equals(scaleInfo.getTranslate())) {
                List<DataCurve> list = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).size(mDataList.get(i).mScaledPoints) == 0) {
                        // Each curve gets the current scale rate and a base point of (0,0) before
                        // it is queued for regeneration.
                        mDataList.get(i).mScaleRate = scaleInfo.getScaleRate();
                        mDataList.get(i).mBasePoint.set(0, 0);
                        list.add(mDataList.get(i));
                    }
                }
                penEngine.mCurveDataManager.batchExecScalableCurveGenTask(list);
            } else {
                for (int i = 0; i < mDataList.size(); i++) {
                    mDataList.get(i).mScaleRate = scaleInfo.getScaleRate();
                    mDataList.get(i).mBasePoint.set(0, 0);
                }
                penEngine.mCurveDataManager.batchExecScalableCurveGenTask(mDataList);
                // Only mDrawRatio is refreshed here. mScaleInfo keeps its creation value, so a
                // different scale rate keeps taking this branch.
                mDrawRatio = drawRatio;
            }
        }
    }

    protected void updateCurvesForScale(PenEngine penEngine, List<DataCurve> dataCurves) {
        ScaleInfo scaleInfo = penEngine.mCanvasOperator.getScaleInfo();
        float drawRatio = penEngine.mCanvasOperator.getDrawRatio();
        // Cleared first, so a call on an unscaled canvas leaves mIsScale false.
        mIsScale = false;
        if (penEngine.mCanvasOperator.isScale) {
            if ((drawRatio == mDrawRatio) && mScaleInfo.getScaleRate() == scaleInfo.getScaleRate() && mScaleInfo.getTranslate().equals(scaleInfo.getTranslate())) {
                List<DataCurve> list = new ArrayList<>();
                for (int i = 0; i < dataCurves.size(); i++) {
                    if (dataCurves.get(i).size(dataCurves.get(i).mScaledPoints) == 0) {
                        dataCurves.get(i).mScaleRate = scaleInfo.getScaleRate();
                        dataCurves.get(i).mBasePoint.set(0, 0);
                        list.add(dataCurves.get(i));
                    }
                }
                penEngine.mCurveDataManager.batchExecScalableCurveGenTask(list);
            } else {
                for (int i = 0; i < dataCurves.size(); i++) {
                    dataCurves.get(i).mScaleRate = scaleInfo.getScaleRate();
                    dataCurves.get(i).mBasePoint.set(0, 0);
                }
                penEngine.mCurveDataManager.batchExecScalableCurveGenTask(dataCurves);
                mDrawRatio = drawRatio;
            }
            // visible screen area in canvas coordinates, divided back by scale and draw ratio
            canvasRect.set(ScaleDataUtil.getCompatScreenInCanvasRect(scaleInfo, penEngine.mCanvasOperator.mCanvasSizeInfo, penEngine.mCanvasOperator.isApplyingInfiniteCanvas));
            // For example, a scale rate of 2 and a draw ratio of 1.5 divide each edge by 3, so a
            // left of 300 becomes 100.
            canvasRect.left = canvasRect.left / (scaleInfo.getScaleRate() * drawRatio);
            canvasRect.top = canvasRect.top / (scaleInfo.getScaleRate() * drawRatio);
            canvasRect.right = canvasRect.right / (scaleInfo.getScaleRate() * drawRatio);
            canvasRect.bottom = canvasRect.bottom / (scaleInfo.getScaleRate() * drawRatio);
            mIsScale = true;
        }
    }
}
