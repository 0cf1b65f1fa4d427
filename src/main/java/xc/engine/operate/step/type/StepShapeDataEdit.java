/*
 * Replays an edit of a single shape, described by an edit type, a pivot, a scale factor and an
 * angle, through CurveDataListManager.doShapeEdit. Redo repeats the edit with the stored factor
 * and angle. Undo runs the same edit about the same pivot with the reciprocal factor and the
 * negated angle. Each direction takes the shape out of the data pool, edits it, adds it back, and
 * returns the stored rect as the area to refresh.
 */
package xc.engine.operate.step.type;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.CurveDataListManager;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;

public class StepShapeDataEdit implements IStep {

    public float scaleFactor;
    public int mShapeEditType;
    public float angle;
    public DataShape dataShape;
    public RectF ratioRect;
    public PointF ratioPoint;
    public PenEngine engine;

    /**
     * The rect and point are copied so that later changes to the caller's objects do not move this
     * step's stored area or pivot.
     */
    public StepShapeDataEdit(PenEngine engine, DataShape dataShape, RectF ratioRect, PointF ratioPoint,
                             float scaleFactor, float angle, int mShapeEditType) {
        super();
        this.engine = engine;
        this.dataShape = dataShape;
        this.ratioRect = new RectF(ratioRect);
        this.ratioPoint = new PointF(ratioPoint.x, ratioPoint.y);
        this.scaleFactor = scaleFactor;
        this.angle = angle;
        this.mShapeEditType = mShapeEditType;
    }

    @Override
    public int getPageIndex() {
        return dataShape.pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        int tmpPageIndex = getPageIndex();

        // The world-space page delta is scaled by the save ratio because the stored rect and pivot
        // are kept in that scaled space. For example, a delta of (0, 1000) with a ratio of 0.5
        // offsets both by (0, 500).
        PointF pointF = engine.getCurveEngine().getPageSystem().getDeltaOffsetWS(tmpPageIndex, pageIndex);
        float ratio = engine.mCanvasOperator.getSaveRatio();
        this.ratioRect.offset(pointF.x * ratio, pointF.y * ratio);
        this.ratioPoint.offset(pointF.x * ratio, pointF.y * ratio);
    }

    @Override
    public void serialize() {
    }

    @Override
    public void resetContext(PenEngine context) {
        this.engine = context;
    }

    @Override
    public void unserialize(SparseArray<DataCurve> dataCurveArray) {
        if (dataCurveArray != null && dataCurveArray.size() != 0) {
            DataCurve curve = dataCurveArray.get(dataShape.mCount);
            if (curve != null && curve instanceof DataShape) {
                this.dataShape = (DataShape) curve;
            }
        }
    }

    @Override
    public RectF undo() {
        engine.mCurveDataManager.removeDataFromPool(this.dataShape);
        CurveDataListManager curveDataListManager = new CurveDataListManager(engine);
        // The pivot is divided back by the save ratio, so a stored point of (200, 100) with a
        // ratio of 2 becomes (100, 50).
        PointF point = new PointF(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(),
                ratioPoint.y / engine.mCanvasOperator.getSaveRatio());
        dataShape.mFillFlag = true;
        // With a scale factor of 1.25, undo scales by 0.8 and rotates by the opposite angle, which
        // inverts the edit that redo applies.
        curveDataListManager.doShapeEdit(dataShape, mShapeEditType, point, 1 / scaleFactor,
                -angle, engine.mTouchEventOperator.isScale());
        engine.mCurveDataManager.addDataToPool(this.dataShape);
        return ratioRect;
    }

    @Override
    public RectF redo() {
        engine.mCurveDataManager.removeDataFromPool(this.dataShape);


        CurveDataListManager curveDataListManager = new CurveDataListManager(engine);
        PointF point = new PointF(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(),
                ratioPoint.y / engine.mCanvasOperator.getSaveRatio());
        dataShape.mFillFlag = true;
        curveDataListManager.doShapeEdit(dataShape, mShapeEditType, point, scaleFactor,
                angle, engine.mTouchEventOperator.isScale());
        engine.mCurveDataManager.addDataToPool(this.dataShape);
        return ratioRect;
    }
}
