/*
 * Records a rotation of a set of curves by degrees about ratioPoint so it can be undone and
 * redone. undo and redo remove the curves from the curve data manager and call doRotate on each
 * with the pivot divided by the save ratio. They recompute save points for curves of type 28 and
 * run curve generation on all of them, plus scalable generation while the canvas is scaled. Then
 * they add the curves back. serialize and unserialize trade the curve list for mCount ids and
 * back.
 */
package xc.engine.operate.step.type;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.utils.PenEngineUtils;

public class StepRotate implements IStep {

    public PenEngine engine;

    public List<DataCurve> dataCurveList;

    public RectF ratioRect;

    /**
     * Pivot in save-ratio units. Example: with a save ratio of 2, a ratioPoint of (300, 120)
     * rotates the curves about (150, 60).
     */
    public PointF ratioPoint;

    /**
     * Angle applied by redo; undo applies -degrees about the same pivot.
     */
    public float degrees;

    public int[] dataCountsArray;

    /**
     * Copies are stored, so edits to the caller's list, rect or point do not reach the step.
     */
    public StepRotate(PenEngine penEngine, List<DataCurve> dataCurveList,
                      RectF ratioRect, PointF ratioPoint, float degrees) {
        this.engine = penEngine;
        this.dataCurveList = new ArrayList<>(dataCurveList);
        this.ratioRect = new RectF(ratioRect);
        this.ratioPoint = new PointF(ratioPoint.x, ratioPoint.y);
        this.degrees = degrees;
    }

    /**
     * Returns the page of the first curve, or 0 for an empty list. setPageIndex uses it as the
     * start page.
     */
    @Override
    public int getPageIndex() {
        if (dataCurveList.isEmpty()) {
            return 0;
        }
        return dataCurveList.get(0).pageIndex;
    }


    /**
     * ratioRect and ratioPoint follow the page change. The offset is multiplied by the save ratio
     * so it matches their units.
     */
    @Override
    public void setPageIndex(int index) {
        int pageIndex = getPageIndex();
        PointF offset = engine.getCurveEngine().getPageSystem().getDeltaOffsetWS(pageIndex, index);
        float saveRatio = engine.mCanvasOperator.getSaveRatio();
        ratioRect.offset(offset.x * saveRatio, offset.y * saveRatio);
        ratioPoint.offset(offset.x * saveRatio, offset.y * saveRatio);
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.engine = penEngine;
    }

    @Override
    public void unserialize(SparseArray<DataCurve> oldId2CurveMap) {
        // Rebuilds the list from the ids written by serialize. Integer.MIN_VALUE gives a null
        // entry, and an id the map lacks also gives null. A null or empty array changes nothing.
        if(dataCountsArray != null && dataCountsArray.length!=0){
            if(dataCurveList == null){
                dataCurveList = new ArrayList<>();
            }else{
                dataCurveList.clear();
            }

            for (int id : dataCountsArray) {
                if (id == Integer.MIN_VALUE) {
                    dataCurveList.add(null);
                } else {
                    dataCurveList.add(oldId2CurveMap.get(id));
                }
            }
        }
    }

    @Override
    public void serialize() {
        // Stores each curve's mCount in list order and empties the list. With an empty list the
        // earlier array stays.
        if (dataCurveList != null && !dataCurveList.isEmpty()) {
            dataCountsArray = new int[dataCurveList.size()];
            for (int i = 0; i < dataCurveList.size(); i++) {
                DataCurve dataCurve = dataCurveList.get(i);
                if (dataCurve == null) {
                    dataCountsArray[i] = Integer.MIN_VALUE;
                } else {
                    dataCountsArray[i] = dataCurve.mCount;
                }
            }
            dataCurveList.clear();
        }
    }

    @Override
    public RectF undo() {
        engine.mCurveDataManager.removeDataAndGetRectF(dataCurveList);
        // Whatever its name, this list collects every rotated curve, not only shapes, so all of
        // them go through the generation calls below.
        List<DataCurve> dataShapeList = new ArrayList<>();
        for (DataCurve curve : dataCurveList) {
            curve.doRotate(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(),
                    ratioPoint.y / engine.mCanvasOperator.getSaveRatio(),
                    -degrees);
            dataShapeList.add(curve);
            // type 28 is a shape curve
            if (curve.getType() == 28) {
                PenEngineUtils.calculateShapeSavePoints((DataShape) curve);
            }
        }
        // Runs after the loop, so shapes are generated from their recomputed save points. The
        // scalable pass is added only while mCanvasOperator.isScale is set.
        engine.mCurveDataManager.batchExecCurveGenTask(dataShapeList);
        if (engine.mCanvasOperator.isScale) {
            engine.mCurveDataManager.batchExecScalableCurveGenTask(dataShapeList);
        }
        // Only the temporary list is cleared; the curves stay in dataCurveList.
        dataShapeList.clear();
        // Curves return to the data manager only after rotation and regeneration. ratioRect is
        // returned as is, not as a copy.
        engine.mCurveDataManager.addDataAndGetRectF(dataCurveList);
        return this.ratioRect;
    }

    @Override
    public RectF redo() {
        engine.mCurveDataManager.removeDataAndGetRectF(dataCurveList);
        List<DataCurve> dataShapeList = new ArrayList<>();
        for (DataCurve curve : dataCurveList) {
            // Repeats the undo sequence with the positive angle, including the save-point
            // recomputation for type 28 curves.
            curve.doRotate(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(), ratioPoint.y / engine.mCanvasOperator.getSaveRatio(), degrees);
            dataShapeList.add(curve);
            if (curve.getType() == 28) {
                PenEngineUtils.calculateShapeSavePoints((DataShape) curve);
            }
        }
        engine.mCurveDataManager.batchExecCurveGenTask(dataShapeList);
        if (engine.mCanvasOperator.isScale) {
            engine.mCurveDataManager.batchExecScalableCurveGenTask(dataShapeList);
        }
        dataShapeList.clear();
        engine.mCurveDataManager.addDataAndGetRectF(dataCurveList);
        return ratioRect;
    }

}
