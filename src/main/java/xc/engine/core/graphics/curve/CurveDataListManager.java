/*
 * Applies move, scale, rotate and handle-edit operations to page curve and shape data, then brings
 * the derived forms up to date. Most methods follow one order: change the geometry, then queue
 * curve regeneration through mPenEngine.mCurveDataManager. They also queue the scalable version
 * when the canvas operator reports isScale. For shape data (type 28), they recompute save points
 * with PenEngineUtils. Shape path rebuilds through ShapeCurveInfo run while holding the shape's
 * mLockObj.
 */
package xc.engine.core.graphics.curve;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.shape.ShapeType;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.shape.ShapeCurveInfo;
import xc.engine.utils.PenEngineUtils;

public class CurveDataListManager {
    private final PenEngine mPenEngine;

    public CurveDataListManager(PenEngine penEngine) {
        mPenEngine = penEngine;
    }

    /**
     * Only shifts the data; this method queues no regeneration and no save-point update of its
     * own.
     */
    public void doMove(List<DataCurve> dataCurveList, float dx, float dy) {
        for (BaseData d : dataCurveList) {
            d.doMove(dx, dy);
        }
    }

    /**
     * For a shape, this drags its fillet handle by (dx, dy) and rebuilds the path under the lock;
     * when flag is true, it first does an extra pass with the first ShapeCurveInfo flag set. It
     * then recomputes save points and returns the point that dragFilletPoint reports. Any other
     * type is left untouched and gets a zero PointF.
     */
    public PointF moveShape(BaseData data, float dx, float dy, boolean flag) {
        // 28: shape data
        if (data.getType() == 28) {
            DataShape ds = (DataShape) data;
            PointF filletPoint = ds.dragFilletPoint(dx, dy);
            synchronized (ds.mLockObj) {
                if (flag) {
                    new ShapeCurveInfo(mPenEngine, ds, true, false).optimizeAndTransformShapePath();
                }
                new ShapeCurveInfo(mPenEngine, ds, false, false).optimizeAndTransformShapePath();
            }
            PenEngineUtils.calculateShapeSavePoints(ds);
            return filletPoint;
        }
        return new PointF();
    }

    /**
     * data must be a DataShape, because it is cast to both DataCurve and DataShape; doShapeRotate
     * follows the same order.
     */
    public void doShapeScale(BaseData data, float px, float py, float s) {
        data.doScale(px, py, s);
        DataCurve dataCurve = (DataCurve) data;
        mPenEngine.mCurveDataManager.executeCurveGenTask(dataCurve);
        if (mPenEngine.mCanvasOperator.isScale) {
            mPenEngine.mCurveDataManager.executeScalableCurveGenTask(dataCurve);
        }
        PenEngineUtils.calculateShapeSavePoints((DataShape) data);
    }

    /**
     * Resizes and rotates a shape from an edit-handle drag: index 5 or 7 scales only along x, 6 or
     * 8 only along y, and any other index scales both. degrees is added to the shape's rotation.
     * Returns the scale actually applied, or 1 when the size limit blocked it; non-shape data is
     * left as is and also gets 1.
     */
    public float doShapeEdit(BaseData data, int index, PointF offset, float scale, float degrees, boolean flag) {
        if (data.getType() == 28) {
            DataShape ds = (DataShape) data;
            float tempMinLength = ShapeType.getShapeScaleLimitMin(ds.isLineOrArrow());
            float scaleX;
            float scaleY;
            if (index == 5 || index == 7) {
                // mFillFlag is cleared at the end of this method. So mRotateOffset is reseeded
                // from the anchor width (or, for lines and arrows, the diagonal) only on the first
                // call after the flag is set; later calls keep the value carried forward.
                if (ds.mFillFlag) {
                    ds.mRotateOffset = Math.abs(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2]);
                    if (ds.isLineOrArrow()) {
                        ds.mRotateOffset = (float) Math.sqrt(Math.pow(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2], 2) + Math.pow(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3], 2));
                    }
                }
                // Above the minimum, the offset is resynced to the real size and the scale goes
                // through. At or below it, the scale is folded into mRotateOffset and replaced by
                // 1, so the shape stops shrinking. Example, if the limit were 20: width 30 with
                // scale 0.5 gives 15, so the offset becomes 15 and nothing is scaled.
                if (ds.mRotateOffset * scale > tempMinLength) {
                    ds.mRotateOffset = Math.abs(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2]);
                    if (ds.isLineOrArrow()) {
                        ds.mRotateOffset = (float) Math.sqrt(Math.pow(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2], 2) + Math.pow(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3], 2));
                    }
                } else {
                    ds.mRotateOffset *= scale;
                    scale = 1f;
                }
                scaleX = scale;
                scaleY = 1f;
            } else if (index == 6 || index == 8) {
                // Same reseed and clamp, measured on the anchor rectangle's height.
                if (ds.mFillFlag) {
                    ds.mRotateOffset = Math.abs(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3]);
                    if (ds.isLineOrArrow()) {
                        ds.mRotateOffset = (float) Math.sqrt(Math.pow(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2], 2) + Math.pow(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3], 2));
                    }
                }
                if (ds.mRotateOffset * scale > tempMinLength) {
                    ds.mRotateOffset = Math.abs(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3]);
                    if (ds.isLineOrArrow()) {
                        ds.mRotateOffset = (float) Math.sqrt(Math.pow(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2], 2) + Math.pow(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3], 2));
                    }
                } else {
                    ds.mRotateOffset *= scale;
                    scale = 1f;
                }
                scaleX = 1f;
                scaleY = scale;
            } else {
                // Uniform scaling clamps on the shorter side of the anchor rectangle.
                if (ds.mFillFlag) {
                    ds.mRotateOffset = Math.min(Math.abs(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2]), Math.abs(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3]));
                    if (ds.isLineOrArrow()) {
                        ds.mRotateOffset = (float) Math.sqrt(Math.pow(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2], 2) + Math.pow(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3], 2));
                    }
                }
                if (ds.mRotateOffset * scale > tempMinLength) {
                    ds.mRotateOffset = Math.min(Math.abs(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2]), Math.abs(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3]));
                    if (ds.isLineOrArrow()) {
                        ds.mRotateOffset = (float) Math.sqrt(Math.pow(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2], 2) + Math.pow(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3], 2));
                    }
                } else {
                    ds.mRotateOffset *= scale;
                    scale = 1f;
                }
                scaleX = scale;
                scaleY = scale;
            }

            float px = offset.x, py = offset.y;
            // The pivot is divided by mDrawRatio so it is in the same units as the anchor points.
            px = px / ds.mDrawRatio;
            py = py / ds.mDrawRatio;
            ds.mMatrix1.reset();
            ds.mMatrix1.postRotate(ds.mRotateDegrees, ds.mRect.centerX(), ds.mRect.centerY());
            ds.mMatrix1.mapPoints(ds.mAnchorPoint4); //逆向正交回到旋转形状
            ds.mMatrix1.reset();
            // Rotating back by the current angle, scaling, then rotating by the new total angle
            // scales the shape along its own axes rather than the page axes, and applies the added
            // degrees in the same matrix.
            ds.mMatrix1.postRotate(-ds.mRotateDegrees, px, py);
            ds.mMatrix1.postScale(scaleX, scaleY, px, py);
            ds.mMatrix1.postRotate(ds.mRotateDegrees + degrees, px, py);
            ds.mMatrix1.mapPoints(ds.mAnchorPoint8);
            ds.mMatrix1.mapPoints(ds.mAnchorPoint4); //正交变换后，重新生成锚点位置
            ds.fixCoordinates();

            // Java's % keeps the sign, so 350 + 20 gives 10 while -30 stays -30.
            ds.mRotateDegrees = (ds.mRotateDegrees + degrees) % 360;

            ds.mMatrix1.reset();
            ds.mMatrix1.postRotate(-ds.mRotateDegrees, ds.mRect.centerX(), ds.mRect.centerY());
            ds.mMatrix1.mapPoints(ds.mAnchorPoint4); //逆向正交回到未旋转形状

            float tempScaleX = 1, tempScaleY = 1;
            // For shapes other than lines and arrows, each scaled side is pushed out by half the
            // pen size times (scale - 1). Example: width 100, pen size 10 and scaleX 2 give (50 +
            // 10 - 5) / 50 = 1.1, so the rectangle grows from 100 to 110 about its centre.
            if (!ds.isLineOrArrow()) {
                float half = ds.mShapeProp.getPenSize() / 2;
                if (scaleX != 1) {
                    tempScaleX = (Math.abs(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2]) / 2 + half * scaleX - half) / (Math.abs(ds.mAnchorPoint4[0] - ds.mAnchorPoint4[2]) / 2);
                }
                if (scaleY != 1) {
                    tempScaleY = (Math.abs(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3]) / 2 + half * scaleY - half) / (Math.abs(ds.mAnchorPoint4[1] - ds.mAnchorPoint4[3]) / 2);
                }
                ds.mMatrix1.reset();
                ds.mMatrix1.postScale(tempScaleX, tempScaleY, ds.mRect.centerX(), ds.mRect.centerY());
                ds.mMatrix1.mapPoints(ds.mAnchorPoint4);
            }
            ds.initRectF(new RectF(ds.mAnchorPoint4[0], ds.mAnchorPoint4[1], ds.mAnchorPoint4[2], ds.mAnchorPoint4[3]));
            // The fillet point takes the same combined scale before the edit points are rebuilt
            // and the handle is re-clamped by a zero drag.
            ds.mFilletPointF.x = ds.mFilletPointF.x * scaleX * tempScaleX;
            ds.mFilletPointF.y = ds.mFilletPointF.y * scaleY * tempScaleY;
            ds.getEditPoints();
            ds.dragFilletPoint(0, 0); //微调角点位置
            ds.mFillFlag = false;

            synchronized (ds.mLockObj) {
                new ShapeCurveInfo(mPenEngine, (DataShape) data, false, false).optimizeAndTransformShapePath();
            }
            PenEngineUtils.calculateShapeSavePoints(ds);
            return scale;
        }
        return 1;
    }

    /**
     * Scales every item about (px, py) and recomputes shape save points. It then queues
     * regeneration for the batch from a fresh list, which is cleared once the batch calls return.
     */
    public void doScale(List<DataCurve> list, float px, float py, float scale){
        ArrayList<DataCurve> dataCurveList = new ArrayList<>();
        for (DataCurve d : list) {
            d.doScale(px, py, scale);
            dataCurveList.add(d);
            if(d.getType() == 28){
                PenEngineUtils.calculateShapeSavePoints((DataShape)d);
            }
        }
        mPenEngine.mCurveDataManager.batchExecCurveGenTask(dataCurveList);
        if (mPenEngine.mCanvasOperator.isScale) {
            mPenEngine.mCurveDataManager.batchExecScalableCurveGenTask(dataCurveList);
        }
        dataCurveList.clear();
    }

    public void doScaleAndRotate(List<DataCurve> list, float px, float py, float scale,float degrees){
        ArrayList<DataCurve> dataCurveList = new ArrayList<>();
        for (DataCurve d : list) {
            // Type 1 items get the combined doScaleAndRotate call; every other type is scaled and
            // then rotated about the same pivot.
            if (d.getType() == 1) {
                d.doScaleAndRotate(px, py, scale, degrees);
            }else{
                d.doScale(px, py, scale);
                d.doRotate(px, py, degrees);
            }
            dataCurveList.add(d);
            if(d.getType() == 28){
                PenEngineUtils.calculateShapeSavePoints((DataShape)d);
            }
        }

        mPenEngine.mCurveDataManager.batchExecCurveGenTask(dataCurveList);
        if (mPenEngine.mCanvasOperator.isScale) {
            mPenEngine.mCurveDataManager.batchExecScalableCurveGenTask(dataCurveList);
        }

        dataCurveList.clear();
    }

    /**
     * Drops each item's scaled points, stamps the current scale rate and zeroes the base point,
     * then queues scalable regeneration; unlike the other methods, this does not check isScale.
     */
    public void genCurveScaledPoints(List<DataCurve> list, ScaleInfo scaleInfo) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).clearPoints(list.get(i).mScaledPoints);
            list.get(i).mScaleRate = scaleInfo.getScaleRate();
            list.get(i).mBasePoint.set(0f, 0f);
        }
        mPenEngine.mCurveDataManager.batchExecScalableCurveGenTask(list);
    }

    /**
     * Drags the fillet handle of a DataShape and returns the offset actually applied, in draw
     * units.
     */
    public PointF doShapeRadiusEdit(BaseData data, float dx, float dy, boolean isScale) {
        DataShape dataShape = (DataShape) data;
        PointF offset = dataShape.dragFilletPoint(dx, dy);
        mPenEngine.mCurveDataManager.executeCurveGenTask(dataShape);
        // Here the caller's isScale decides the scalable rebuild, not the canvas operator's flag.
        if (isScale) {
            mPenEngine.mCurveDataManager.executeScalableCurveGenTask(dataShape);
        }
        PenEngineUtils.calculateShapeSavePoints(dataShape);
        return offset;
    }

    public void doShapeRotate(BaseData data, float px, float py, float degrees) {
        data.doRotate(px, py, degrees);
        DataCurve dataCurve = (DataCurve) data;
        mPenEngine.mCurveDataManager.executeCurveGenTask(dataCurve);
        if (mPenEngine.mCanvasOperator.isScale) {
            mPenEngine.mCurveDataManager.executeScalableCurveGenTask(dataCurve);
        }
        PenEngineUtils.calculateShapeSavePoints((DataShape) data);
    }

    /**
     * Same batch pattern as doScale, with rotation in place of scaling.
     */
    public void doRotate(List<DataCurve> list, float px, float py, float degrees){
        ArrayList<DataCurve> dataCurveList = new ArrayList<>();
        for (DataCurve d : list) {
            d.doRotate(px, py, degrees);
            dataCurveList.add(d);
            if(d.getType() == 28){
                PenEngineUtils.calculateShapeSavePoints((DataShape)d);
            }
        }
        mPenEngine.mCurveDataManager.batchExecCurveGenTask(dataCurveList);
        if (mPenEngine.mCanvasOperator.isScale) {
            mPenEngine.mCurveDataManager.batchExecScalableCurveGenTask(dataCurveList);
        }
        dataCurveList.clear();
    }

    /**
     * Applies scale(ratio, pointF) to every item. With scaleAndRotate, DataCurve items get their
     * scale rate and base point reset and only the scalable form rebuilt; otherwise they get only
     * the plain curve rebuilt. Other BaseData items are scaled only.
     */
    public void pointsInterpolation(List<? extends BaseData> list, PointF ratio, PointF pointF,boolean scaleAndRotate, ScaleInfo scaleInfo) {
        for (BaseData baseData : list) {
            baseData.scale(ratio, pointF);
            if (baseData instanceof DataCurve) {
                if (scaleAndRotate) {
                    DataCurve dataCurve = (DataCurve) baseData;
                    dataCurve.mScaleRate = scaleInfo.getScaleRate();
                    dataCurve.mBasePoint.set(0f, 0f);
                    mPenEngine.mCurveDataManager.executeScalableCurveGenTask(dataCurve);
                } else {
                    mPenEngine.mCurveDataManager.executeCurveGenTask((DataCurve) baseData);
                }
            }
        }
    }
}
