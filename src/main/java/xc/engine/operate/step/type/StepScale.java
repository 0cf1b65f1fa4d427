/*
 * Records a scaling of a set of curves by a factor about ratioPoint so it can be undone and
 * redone. undo and redo take the curves out of the curve data manager and call doScale on each
 * with the pivot divided by the save ratio. They recompute save points for type 28 curves and run
 * curve generation on every curve, plus scalable generation while the canvas is scaled. Then they
 * add the curves back. serialize and unserialize swap the curve list for mCount ids and back.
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

public class StepScale implements IStep {

    public PenEngine engine;

    public RectF ratioRect;
    /**
     * Pivot in save-ratio units. Example: with a save ratio of 2, a ratioPoint of (80, 40) scales
     * the curves about (40, 20).
     */
    public PointF ratioPoint;
    public List<DataCurve> dataCurveList;
    /**
     * Factor applied by redo; undo applies 1 / scale, so a factor of 2 is undone by 0.5. undo
     * relies on the factor being non-zero.
     */
    public float scale;

    public int[] dataCountsArray;

    /**
     * The list, rect and point are copied, so the caller's later edits do not reach the step.
     */
    public StepScale(PenEngine engine, List<DataCurve> dataCurveList,
                     RectF ratioRect, PointF ratioPoint, float scale) {
        this.engine = engine;
        this.dataCurveList = new ArrayList<>(dataCurveList);
        this.ratioRect = new RectF(ratioRect);
        this.ratioPoint = new PointF(ratioPoint.x, ratioPoint.y);
        this.scale = scale;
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
     * ratioRect and ratioPoint follow the page change. The page offset is multiplied by the save
     * ratio so it matches their units.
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
        // Rebuilds the list from the ids written by serialize. Integer.MIN_VALUE and ids missing
        // from the map both give null entries. A null or empty array leaves the list alone.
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
        // Stores each curve's mCount in list order, then empties the list. An empty list keeps the
        // earlier array.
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
        // Collects every scaled curve, not only shapes, for the generation calls below.
        List<DataCurve> dataShapeList = new ArrayList<>();
        for (DataCurve curve : dataCurveList) {
            curve.doScale(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(),
                    ratioPoint.y / engine.mCanvasOperator.getSaveRatio(), 1.0F / scale);
            dataShapeList.add(curve);
            // type 28 is a shape curve
            if (curve.getType() == 28) {
                PenEngineUtils.calculateShapeSavePoints((DataShape) curve);
            }
        }
        // Runs once the loop has updated every curve's geometry and shape save points. The
        // scalable pass is added only while mCanvasOperator.isScale is set.
        engine.mCurveDataManager.batchExecCurveGenTask(dataShapeList);
        if (engine.mCanvasOperator.isScale) {
            engine.mCurveDataManager.batchExecScalableCurveGenTask(dataShapeList);
        }
        dataShapeList.clear();
        // Curves are re-added after scaling and regeneration. The returned rect is the field
        // itself.
        engine.mCurveDataManager.addDataAndGetRectF(dataCurveList);
        return ratioRect;
    }

    @Override
    public RectF redo() {
        engine.mCurveDataManager.removeDataAndGetRectF(dataCurveList);
        List<DataCurve> dataShapeList = new ArrayList<>();
        for (DataCurve curve : dataCurveList) {
            // Repeats the undo sequence with the forward factor.
            curve.doScale(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(), ratioPoint.y / engine.mCanvasOperator.getSaveRatio(), scale);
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
