/*
 * Records a translation of a set of curves so it can be undone and redone. undo and redo remove
 * the curves from the curve data manager and call doMove on each with ratioPoint divided by the
 * save ratio, negated for undo. They then add the curves back and refresh their page indices.
 * ratioRect is the rect reported to the caller and follows page changes. serialize and unserialize
 * replace the curve list with mCount ids and restore it.
 */
package xc.engine.operate.step.type;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;

public class StepMove implements IStep {
    private static final String TAG = "StepMove";

    public PenEngine engine;

    public RectF ratioRect;
    /**
     * Move delta in save-ratio units, not a position. Example: with a save ratio of 2, a delta of
     * (40, -20) moves each curve by (20, -10) on redo and by (-20, 10) on undo.
     */
    public PointF ratioPoint;

    public List<DataCurve> dataCurveList;

    public int[] dataCountsArray;

    /**
     * The list, rect and delta are copied from the arguments.
     */
    public StepMove(PenEngine engine, List<DataCurve> dataCurveList, RectF ratioRect, PointF ratioPoint) {
        Log.d(TAG, "StepMove init ");
        this.engine = engine;
        this.dataCurveList = new ArrayList<>(dataCurveList);
        this.ratioRect = new RectF(ratioRect);
        this.ratioPoint = new PointF(ratioPoint.x, ratioPoint.y);
    }

    @Override
    public int getPageIndex() {
        if (dataCurveList.isEmpty()) {
            return 0;
        }
        return dataCurveList.get(0).pageIndex;
    }

    @Override
    public void setPageIndex(int index) {
        // Only ratioRect is shifted, by the page offset times the save ratio. ratioPoint is the
        // doMove delta and stays as it is.
        int pageIndex = getPageIndex();
        PointF offset = engine.getCurveEngine().getPageSystem().getDeltaOffsetWS(pageIndex, index);
        float saveRatio = engine.mCanvasOperator.getSaveRatio();
        ratioRect.offset(offset.x * saveRatio, offset.y * saveRatio);
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.engine = penEngine;
    }

    @Override
    public void unserialize(SparseArray<DataCurve> oldId2CurveMap) {
        // Integer.MIN_VALUE ids restore null entries, and ids absent from the map also come back
        // as null. A null or empty array leaves the list unchanged.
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
        // An empty list keeps the earlier array. Otherwise ids are written in list order and the
        // list is emptied.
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
        Log.d(TAG, "undo ");
        // The curves are out of the data manager while doMove changes them and return afterward.
        // updateDataCurvePageIndex then runs on the moved curves.
        engine.mCurveDataManager.removeDataAndGetRectF(dataCurveList);
        for (DataCurve curve : dataCurveList) {
            curve.doMove(-ratioPoint.x / engine.mCanvasOperator.getSaveRatio(), -ratioPoint.y / engine.mCanvasOperator.getSaveRatio());
        }
        engine.mCurveDataManager.addDataAndGetRectF(dataCurveList);
        engine.updateDataCurvePageIndex(dataCurveList);
        // Returns the field itself rather than a copy.
        return this.ratioRect;
    }

    @Override
    public RectF redo() {
        engine.mCurveDataManager.removeDataAndGetRectF(dataCurveList);
        for (DataCurve curve : dataCurveList) {
            curve.doMove(ratioPoint.x / engine.mCanvasOperator.getSaveRatio(), ratioPoint.y / engine.mCanvasOperator.getSaveRatio());
        }
        engine.mCurveDataManager.addDataAndGetRectF(dataCurveList);
        engine.updateDataCurvePageIndex(dataCurveList);
        return this.ratioRect;
    }
}
