/*
 * Records a shape's fill color and alpha, pen color and alpha, pen width and stroke type so that
 * these values can be swapped back and forth for undo and redo. The constructor copies the current
 * values into the final fields, and undo writes those back. The redo fields are not filled here,
 * so whoever creates the step must assign the new values before redo runs. Both directions write
 * straight into the shape's property object, and they rebuild its path only when a width change on
 * a shape of type 2 needs it.
 */
package xc.engine.operate.step.type;

import android.graphics.RectF;
import android.util.SparseArray;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.track.shape.ShapeCurveInfo;

public class StepShapeChangeColor implements IStep {

    public DataShape dataShape;

    public PenEngine penEngine;

    public final byte strokeType;
    public byte redoStrokeType;

    public final int fillColor;
    public int redoFillColor;

    public final int fillAlpha;
    public int redoFillAlpha;

    public final int penColor;
    public int redoPenColor;

    public final int penAlpha;
    public int redoPenAlpha;

    public final float penSize;
    public float redoPenSize;

    public RectF resultRect;

    /**
     * Must be called before the new style is applied to dataShape, because every final field is
     * read from the shape at this moment.
     */
    public StepShapeChangeColor(PenEngine engine, DataShape dataShape) {
        super();
        this.penEngine = engine;
        this.dataShape = dataShape;
        this.fillColor = dataShape.getFillColor();
        this.fillAlpha = dataShape.getFillAlpha();
        this.penAlpha = dataShape.getAlpha();
        this.penColor = dataShape.getCurveColor();
        this.penSize = dataShape.getCurvePenWidth();
        this.strokeType = (byte) dataShape.getStrokeType();
    }

    @Override
    public void resetContext(PenEngine context) {
    }

    @Override
    public int getPageIndex() {
        return dataShape.pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
    }

    @Override
    public void serialize() {
    }

    /**
     * Re-binds the step to the restored curve whose mCount matches the current shape's. A null or
     * empty array, a missing entry, or a curve that is not a DataShape leaves the current
     * reference in place.
     */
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
        dataShape.mShapeProp.setFillAlpha(fillAlpha);
        dataShape.mShapeProp.setFillColor(fillColor);
        dataShape.mShapeProp.setPenAlpha(penAlpha);
        dataShape.mShapeProp.setPenColor(penColor);
        dataShape.setStrokeType(strokeType);
        // shape type 2: the path is rebuilt when the pen size changes
        if (dataShape.mShapeProp.getShapeType() == 2
                && dataShape.mShapeProp.getPenSize() != penSize) {
            // The width is written only after the check above has compared against the old value,
            // and the path rebuild below then reads the new width.
            dataShape.mShapeProp.setPenSize(penSize);
            // The rebuild runs under the shape's own lock object. When the touch operator reports
            // scaling, the path is first rebuilt with the first flag set, then again without it.
            synchronized (dataShape.mLockObj) {
                if (penEngine.mTouchEventOperator.isScale()) {
                    ShapeCurveInfo shapeInfo = new ShapeCurveInfo(penEngine, dataShape, true, false);
                    shapeInfo.optimizeAndTransformShapePath();
                }

                ShapeCurveInfo shapeInfo = new ShapeCurveInfo(penEngine, dataShape, false, false);
                shapeInfo.optimizeAndTransformShapePath();
            }
            return resultRect;
        }
        // For other shape types, or when the width is unchanged, only the stored width is restored
        // and no path is rebuilt.
        dataShape.mShapeProp.setPenSize(penSize);
        return resultRect;
    }

    @Override
    public RectF redo() {
        dataShape.mShapeProp.setFillColor(redoFillColor);
        dataShape.mShapeProp.setFillAlpha(redoFillAlpha);
        dataShape.mShapeProp.setPenAlpha(redoPenAlpha);
        dataShape.mShapeProp.setPenColor(redoPenColor);
        dataShape.setStrokeType(redoStrokeType);

        // Mirrors undo with the redo values, and the same width check decides whether the path
        // must be rebuilt.
        if (dataShape.mShapeProp.getShapeType() == 2
                && dataShape.mShapeProp.getPenSize() != redoPenSize) {
            dataShape.mShapeProp.setPenSize(redoPenSize);
            synchronized (dataShape.mLockObj) {
                if (penEngine.mTouchEventOperator.isScale()) {
                    ShapeCurveInfo shapeInfo = new ShapeCurveInfo(penEngine, dataShape, true, false);
                    shapeInfo.optimizeAndTransformShapePath();
                }
                ShapeCurveInfo shapeInfo = new ShapeCurveInfo(penEngine, dataShape, false, false);
                shapeInfo.optimizeAndTransformShapePath();
            }
            return resultRect;
        }
        dataShape.mShapeProp.setPenSize(redoPenSize);
        return resultRect;
    }
}
