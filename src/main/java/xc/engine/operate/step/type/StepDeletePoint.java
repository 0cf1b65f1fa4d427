/*
 * Undo step for a point erase that replaced old curves with new ones, and it holds both lists. The
 * constructor unions the old curves' save rectangles into updateRect and adjusts delete and
 * visible counts. Undo removes the new curves and re-adds the old ones, and redo does the reverse.
 * Each marks removed curves state 3 and added curves state 1, and scales both manager rectangles
 * by the save ratio. On a scaled canvas it returns the erase rectangle merged with updateRect;
 * otherwise it returns the added rectangle. serialize and unserialize swap both lists for mCount
 * keys and back.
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

public class StepDeletePoint extends StepEditCurve implements IStep {
    private static final String TAG = StepDeletePoint.class.getSimpleName();
    public PenEngine mPenEngine;
    public RectF updateRect;
    public final List<DataCurve> oldDataList;
    public final List<DataCurve> newDataList;
    /**
     * mCount keys of oldDataList after serialize; Integer.MIN_VALUE marks a null entry.
     */
    public int[] oldDataID;
    public int[] newDataID;

    public StepDeletePoint(PenEngine penEngine, List oldDataList, List newDataList) {
        super(penEngine);
        this.oldDataList = new ArrayList<>(oldDataList);
        this.newDataList = new ArrayList<>(newDataList);
        mPenEngine = penEngine;
        calcRect();
    }

    @Override
    public int getPageIndex() {
        if (oldDataList.isEmpty()) return 0;
        return oldDataList.get(0).pageIndex;
    }

    @Override
    public void setPageIndex(int targetPage) {
        // Only updateRect is shifted, by the page-to-page offset times the save ratio.
        // getPageIndex keeps reading the old curves' pageIndex.
        int origin = getPageIndex();
        PointF off = mPenEngine.getCurveEngine().getPageSystem().getDeltaOffsetWS(origin, targetPage);
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        updateRect.offset(off.x * saveRatio, off.y * saveRatio);
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.mPenEngine = penEngine;
    }

    @Override
    public void unserialize(SparseArray<DataCurve> map) {
        Log.d(TAG, "unserialize ");
        // Each list is rebuilt only if its key array holds entries; otherwise it is left as it is.
        if (oldDataID != null && oldDataID.length > 0) {
            oldDataList.clear();
            for (int dataID : oldDataID) {
                // Keys absent from the map become null entries.
                DataCurve dataCurve = dataID == Integer.MIN_VALUE ? null : map.get(dataID);
                oldDataList.add(dataCurve);
            }
        }
        if (newDataID != null && newDataID.length > 0) {
            newDataList.clear();
            for (int i : newDataID) {
                DataCurve dataCurve = i == Integer.MIN_VALUE ? null : map.get(i);
                newDataList.add(dataCurve);
            }
        }
    }

    @Override
    public void serialize() {
        Log.d(TAG, "serialize ");
        if (oldDataList != null && !oldDataList.isEmpty()) {
            oldDataID = new int[oldDataList.size()];
            for (int i = 0; i < oldDataList.size(); i++) {
                DataCurve dataCurve = oldDataList.get(i);
                oldDataID[i] = dataCurve == null ? Integer.MIN_VALUE : dataCurve.mCount;
            }
            // References are dropped once the keys are stored. An empty list leaves its key array
            // unchanged.
            oldDataList.clear();
        }
        if (newDataList != null && !newDataList.isEmpty()) {

            newDataID = new int[newDataList.size()];
            for (int i = 0; i < newDataList.size(); i++) {
                DataCurve dataCurve = newDataList.get(i);
                newDataID[i] = dataCurve == null ? Integer.MIN_VALUE : dataCurve.mCount;
            }
            newDataList.clear();
        }

    }

    @Override
    public RectF undo() {
        Log.d(TAG, " undo ");
        for (DataCurve dataCurve : newDataList) {
            dataCurve.mDataState = 3;
            mPenEngine.mDataAccess.getDataSet().updateDeleteCount(dataCurve, dataCurve.pageIndex);
        }
        RectF eraseSaveRect = mPenEngine.mCurveDataManager.removeDataAndGetRectF(newDataList);
        // Manager rectangles are scaled in place by the save ratio; for example, a left of 10 with
        // a ratio of 2 becomes 20.
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        eraseSaveRect.left = eraseSaveRect.left * saveRatio;
        eraseSaveRect.top = eraseSaveRect.top * saveRatio;
        eraseSaveRect.right = eraseSaveRect.right * saveRatio;
        eraseSaveRect.bottom = eraseSaveRect.bottom * saveRatio;
        for (DataCurve dataCurve : oldDataList) {
            dataCurve.mDataState = 1;
            mPenEngine.mDataAccess.getDataSet().updateVisibleCount(dataCurve, false, dataCurve.pageIndex);
        }
        // This sets mIsScale and canvasRect and regenerates scaled points before the old curves go
        // back to the manager, so the check below reads the current scale state.
        updateCurvesForScale(mPenEngine, oldDataList);
        RectF addRect = mPenEngine.mCurveDataManager.addDataAndGetRectF(oldDataList);
        addRect.left = addRect.left * saveRatio;
        addRect.top = addRect.top * saveRatio;
        addRect.right = addRect.right * saveRatio;
        addRect.bottom = addRect.bottom * saveRatio;
        // When scaled, the returned erase rectangle is widened to cover updateRect, the old
        // curves' area.
        if (mIsScale && !updateRect.isEmpty()) {
            eraseSaveRect.union(updateRect);
        }
        // This runs after the swap so the listener can be told when the new curves sit on a
        // different page from the old ones.
        updatePageModify();
        return new RectF(mIsScale ? eraseSaveRect : addRect);
    }

    @Override
    public RectF redo() {
        Log.d(TAG, " redo ");
        for (DataCurve dataCurve : oldDataList) {
            dataCurve.mDataState = 3;
            mPenEngine.mDataAccess.getDataSet().updateDeleteCount(dataCurve, dataCurve.pageIndex);
        }
        // This mirrors undo with the lists swapped: the old curves are removed and the new ones
        // are added.
        RectF eraseSaveRect = mPenEngine.mCurveDataManager.removeDataAndGetRectF(oldDataList);
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        eraseSaveRect.left = eraseSaveRect.left * saveRatio;
        eraseSaveRect.top = eraseSaveRect.top * saveRatio;
        eraseSaveRect.right = eraseSaveRect.right * saveRatio;
        eraseSaveRect.bottom = eraseSaveRect.bottom * saveRatio;
        for (DataCurve dataCurve : newDataList) {
            dataCurve.mDataState = 1;
            mPenEngine.mDataAccess.getDataSet().updateVisibleCount(dataCurve, false, dataCurve.pageIndex);
        }
        updateCurvesForScale(mPenEngine, newDataList);
        RectF addRect = mPenEngine.mCurveDataManager.addDataAndGetRectF(newDataList);
        addRect.left = addRect.left * saveRatio;
        addRect.top = addRect.top * saveRatio;
        addRect.right = addRect.right * saveRatio;
        addRect.bottom = addRect.bottom * saveRatio;
        if (mIsScale && !updateRect.isEmpty()) {
            eraseSaveRect.union(updateRect);
        }
        updatePageModify();
        return new RectF(mIsScale ? eraseSaveRect : addRect);
    }

    /**
     * updateRect becomes the union of the old curves' save rectangles, each moved by
     * translateRectByPenPoint. An empty oldDataList fails at get(0).
     */
    private void calcRect() {
        Log.d(TAG, " calcRect ");
        DataCurve dataCurve = oldDataList.get(0);
        RectF rectF = dataCurve.getSaveRect();
        dataCurve.translateRectByPenPoint(rectF, false);
        // Every old curve is counted on its own page, as undo and redo do.
        mPenEngine.mDataAccess.getDataSet().updateDeleteCount(dataCurve, dataCurve.pageIndex);
        for (int i = 1; i < oldDataList.size(); i++) {
            RectF r = oldDataList.get(i).getSaveRect();
            oldDataList.get(i).translateRectByPenPoint(r, false);
            rectF.union(r);
            mPenEngine.mDataAccess.getDataSet().updateDeleteCount(oldDataList.get(i), oldDataList.get(i).pageIndex);
        }
        updateRect = rectF;
        // New curves are counted visible with true here, while undo and redo pass false.
        for (DataCurve dataCurve1 : newDataList) {
            mPenEngine.mDataAccess.getDataSet().updateVisibleCount(dataCurve1, true, dataCurve1.pageIndex);
        }
    }


    /**
     * Calls onStepChanged with 9 and the first new curve's page when that page differs from the
     * first old curve's page and a listener is set. An empty newDataList fails at get(0).
     */
    private void updatePageModify() {
        if (newDataList.get(0).pageIndex != getPageIndex() && mPenEngine.mEditOperator.mEditListener != null) {
            mPenEngine.mEditOperator.mEditListener.onStepChanged(9, newDataList.get(0).pageIndex);
        }
    }
}
