/*
 * Replays a drag of a shape's fillet point for undo and redo. The stored ratioPoint is the drag
 * offset, kept multiplied by the save ratio; redo drags by that offset and undo drags by its
 * negation. Only curves of type 28 are moved, and for them the path is rebuilt under the shape's
 * lock and the shape's save points are recalculated. Each direction removes the shape from the
 * data pool first, adds it back afterwards, and returns the stored rect as the area to refresh.
 */
package xc.engine.operate.step.type;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.track.shape.ShapeCurveInfo;
import xc.engine.utils.PenEngineUtils;

public class StepShapeRadiusEdit implements IStep {

    public DataShape dataShape;
    public RectF ratioRect;
    public PointF ratioPoint;
    public PenEngine engine;

    /**
     * The rect and point are copied so the step keeps its own values after the caller reuses its
     * objects.
     */
    public StepShapeRadiusEdit(PenEngine engine, DataShape dataShape, RectF ratioRect, PointF ratioPoint) {
        super();
        this.engine = engine;
        this.dataShape = dataShape;
        this.ratioRect = new RectF(ratioRect);
        this.ratioPoint = new PointF(ratioPoint.x, ratioPoint.y);
    }

    @Override
    public int getPageIndex() {
        return dataShape.pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        int tmpPageIndex = getPageIndex();

        PointF pointF = engine.getCurveEngine().getPageSystem().getDeltaOffsetWS(tmpPageIndex, pageIndex);
        float ratio = engine.mCanvasOperator.getSaveRatio();
        // Only the returned rect is moved here, because undo and redo use ratioPoint as an offset
        // rather than a position.
        this.ratioRect.offset(pointF.x * ratio, pointF.y * ratio);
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

        PenEngine curveEngine = engine;
        // The stored offset is divided by the save ratio, so (30, -12) with a ratio of 1.5 becomes
        // (20, -8).
        PointF point = new PointF(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(), ratioPoint.y / engine.mCanvasOperator.getSaveRatio());
        DataShape data = this.dataShape;
        // Undo drags by the negated offset. In the example above this moves the fillet point by
        // (-20, 8), which cancels redo's (20, -8).
        float adjustX = -point.x, adjustY = -point.y;
        boolean isScale = engine.mTouchEventOperator.isScale();
        engine.mCanvasOperator.getScaleInfo();

        // curve type 28 is the shape type
        if (data.getType() == 28) {
            // The point is moved before the path is rebuilt, so both the rebuilt path and the save
            // points computed after it reflect the new fillet position.
            data.dragFilletPoint(adjustX, adjustY);
            synchronized (data.mLockObj) {
                // When the canvas is scaled, the path is first rebuilt with the first flag set and
                // then again without it.
                if (isScale) {
                    ShapeCurveInfo curve = new ShapeCurveInfo(curveEngine, data, true, false);
                    curve.optimizeAndTransformShapePath();
                }
                ShapeCurveInfo curve = new ShapeCurveInfo(curveEngine, data, false, false);
                curve.optimizeAndTransformShapePath();
            }
            if (data.getType() == 28) {
                PenEngineUtils.calculateShapeSavePoints(data);
            }
        } else {
            new PointF();
        }

        engine.mCurveDataManager.addDataToPool(this.dataShape);
        return ratioRect;
    }

    @Override
    public RectF redo() {
        engine.mCurveDataManager.removeDataFromPool(this.dataShape);
        PenEngine curveEngine = engine;
        PointF point = new PointF(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(), ratioPoint.y / engine.mCanvasOperator.getSaveRatio());
        DataShape data = this.dataShape;
        float adjustX = point.x, adjustY = point.y;
        boolean isScale = engine.mTouchEventOperator.isScale();
        engine.mCanvasOperator.getScaleInfo();
        if (data.getType() == 28) {
            data.dragFilletPoint(adjustX, adjustY);
            synchronized (data.mLockObj) {
                if (isScale) {
                    ShapeCurveInfo curve = new ShapeCurveInfo(curveEngine, data, true, false);
                    curve.optimizeAndTransformShapePath();
                }
                ShapeCurveInfo curve = new ShapeCurveInfo(curveEngine, data, false, false);
                curve.optimizeAndTransformShapePath();
            }
            if (data.getType() == 28) {
                PenEngineUtils.calculateShapeSavePoints(data);
            }
        } else {
            new PointF();
        }

        engine.mCurveDataManager.addDataToPool(this.dataShape);
        return ratioRect;
    }
}
