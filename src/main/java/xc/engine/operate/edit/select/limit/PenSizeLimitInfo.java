/*
 * Checks a selection's scale against the per-pen-type width bounds held in the engine's
 * SelectLimit, then clamps the scale. Shapes use the TYPE_SHAPE entry, and other curves use the
 * entry for their pen type value. Curves without an entry are never limited. isOverLimit stores
 * the list and scale in public fields, and getScaleValue computes the clamped factor from them.
 */
package xc.engine.operate.edit.select.limit;

import android.graphics.RectF;

import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;

public class PenSizeLimitInfo implements ILimitInfo {

    public float mScale;
    public List<DataCurve> mDataCurveList;
    public SelectLimit mSelectLimit;

    /**
     * Only the edit operator's SelectLimit is kept from the arguments.
     */
    public PenSizeLimitInfo(PenEngine penEngine, RectF rectF) {
        mSelectLimit = penEngine.getEditOperator().getSelectLimit();
    }

    /**
     * 是不是超过了界限
     */
    @Override
    public boolean isOverLimit(List<DataCurve> dataCurveList, float scale, int editType) {
        this.mDataCurveList = dataCurveList;
        this.mScale = scale;
        SelectLimit.PenSize penSize = null;
        for (DataCurve dataCurve : dataCurveList) {
            // Type 28 curves share the single TYPE_SHAPE bound. Every other curve looks up its own
            // pen type.
            if (dataCurve.getType() == 28) {
                penSize = mSelectLimit.getPenSizeLimit(SelectLimit.TYPE_SHAPE);
            } else {
                penSize = mSelectLimit.getPenSizeLimit((dataCurve).getPenType().getValue());
            }
            // A pen type with no registered bound is skipped, so it can never cause an over-limit
            // result.
            if (penSize == null)
                continue;
            float width = dataCurve.getCurveProp().getPenSize() * scale;
            // Both tests are strict, so a width exactly at the maximum or minimum still passes.
            // The first curve outside its bounds ends the loop.
            if (width > penSize.getMaxSize()) {
                return true;
            }
            if (width < penSize.getMinSize()) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int getLimitType() {
        // Reports whichever mode the shared SelectLimit currently holds, rather than a fixed
        // value.
        return mSelectLimit.getLimitMode();
    }

    @Override
    public float getScaleValue() {
        // Shrinking raises the scale to the minimum allowed. Width 2, scale 0.25 and min 1 give
        // max(0.25, 1/2) = 0.5. The curve needing the largest scale decides the result.
        if (mScale < 1) {
            float minScale = mScale;
            SelectLimit.PenSize penSize;
            for (int index = 0; index < mDataCurveList.size(); index++) {
                DataCurve dataCurve = mDataCurveList.get(index);
                if (dataCurve.getType() == 28) {
                    penSize = mSelectLimit.getPenSizeLimit(SelectLimit.TYPE_SHAPE);
                } else {
                    penSize = mSelectLimit.getPenSizeLimit((dataCurve).getPenType().getValue());
                }
                if (penSize == null) {
                    continue;
                }
                float width = dataCurve.getCurvePenWidth() * mScale;
                if (width < penSize.getMinSize()) {
                    minScale = Math.max(minScale, penSize.getMinSize() / dataCurve.getCurvePenWidth());
                }
            }
            // minScale starts at mScale, so the result is never below the requested scale. Curves
            // already within bounds leave it unchanged.
            return minScale;
        } else if (mScale > 1) {
            // Growing lowers the scale to the maximum allowed. Width 4, scale 3 and max 8 give
            // min(3, 8/4) = 2. The curve needing the smallest scale decides the result.
            float maxScale = mScale;
            SelectLimit.PenSize penSize;
            for (int index = 0; index < mDataCurveList.size(); index++) {
                DataCurve dataCurve = mDataCurveList.get(index);
                if (dataCurve.getType() == 28) {
                    penSize = mSelectLimit.getPenSizeLimit(SelectLimit.TYPE_SHAPE);
                } else {
                    penSize = mSelectLimit.getPenSizeLimit((dataCurve).getPenType().getValue());
                }
                if (penSize == null) {
                    continue;
                }
                float width = dataCurve.getCurvePenWidth() * mScale;
                if (width > penSize.getMaxSize()) {
                    maxScale = Math.min(maxScale, penSize.getMaxSize() / dataCurve.getCurvePenWidth());
                }
            }
            return maxScale;
        }
        // A scale of exactly 1 changes no width, so no clamping is needed.
        return 1;

    }
}
