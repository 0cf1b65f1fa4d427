/*
 * Records a write-type edit over one or more curves so it can be undone and redone. undo removes
 * the curves from the curve data manager and sets their mDataState to 3. redo adds them back, sets
 * the state to 1 and calls syncScaleState. After each change, and once at construction,
 * calculateCurveRect rebuilds the union rectangle of the curves and passes each curve's state to
 * the data set's visible or delete counts. serialize swaps the curve references for their mCount
 * values and empties the list, and unserialize rebuilds the list from a map keyed by those values.
 */
package xc.engine.operate.step.type;

import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;

public class StepEditWrite extends StepEditCurve implements IStep {
    private static final String TAG = "StepEditWrite";

    public PenEngine mPenEngine;

    /**
     * Holds the curves this step acts on, either the single curve passed in or a copy of the
     * caller's list, so later changes to the caller's list do not reach the step. Entries can be
     * null after unserialize.
     */
    public final List<DataCurve> mDataCurveList;

    /**
     * Union of every curve's save rect after translateRectByPenPoint. calculateCurveRect rebuilds
     * it, and undo and redo return a copy of it.
     */
    public  RectF mCurveRectF;

    public final int editMode;

    /**
     * Holds the mCount value of each curve at serialize time, in list order, with
     * Integer.MIN_VALUE standing for a null entry.
     */
    public int[] dataCountsArray;

    /**
     * The rect is computed right away, so building the step already updates the data-set counts
     * for the curve's current state.
     */
    public StepEditWrite(PenEngine penEngine, DataCurve dataCurve, int editMode) {
        super(penEngine);
        mDataCurveList = new ArrayList<>(1);
        mDataCurveList.add(dataCurve);
        this.editMode = editMode;

        this.mPenEngine = penEngine;
        calculateCurveRect();
    }

    /**
     * Returns the page of the first curve, or 0 when the list is empty. The other curves are not
     * consulted.
     */
    @Override
    public int getPageIndex() {
        if (mDataCurveList.isEmpty()) {
            return 0;
        }
        return mDataCurveList.get(0).pageIndex;
    }

    @Override
    public void setPageIndex(int index) {

    }

    public StepEditWrite(PenEngine penEngine, List<DataCurve> dataCurveList, int editMode) {
        super(penEngine);
        mDataCurveList = new ArrayList<>(dataCurveList);
        this.editMode = editMode;

        this.mPenEngine = penEngine;
        calculateCurveRect();
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.mPenEngine = penEngine;
    }

    @Override
    public void unserialize(SparseArray<DataCurve> oldId2CurveMap) {
        // A null or empty array leaves the list as it is. Example: [7, Integer.MIN_VALUE] becomes
        // [map.get(7), null]. SparseArray.get returns null for an id the map lacks, so a missing
        // curve also becomes a null entry.
        if(dataCountsArray != null && dataCountsArray.length!=0){
            mDataCurveList.clear();
            for (int id : dataCountsArray) {
                if (id == Integer.MIN_VALUE) {
                    mDataCurveList.add(null);
                } else {
                    mDataCurveList.add(oldId2CurveMap.get(id));
                }
            }
        }
    }

    @Override
    public void serialize() {
        // An empty list leaves dataCountsArray as an earlier call left it.
        if (mDataCurveList != null && !mDataCurveList.isEmpty()) {
            dataCountsArray = new int[mDataCurveList.size()];
            for (int i = 0; i < mDataCurveList.size(); i++) {
                DataCurve dataCurve = mDataCurveList.get(i);
                if (dataCurve == null) {
                    dataCountsArray[i] = Integer.MIN_VALUE;
                } else {
                    dataCountsArray[i] = dataCurve.mCount;
                }
            }
            // Clearing drops the references, so only the ids remain until unserialize runs.
            mDataCurveList.clear();
        }
    }

    @Override
    public RectF undo() {
        Log.d(TAG, "undo ");
        long time = System.currentTimeMillis();
        // The RectF returned here is not used; the step reports its own rect instead.
        mPenEngine.mCurveDataManager.removeDataAndGetRectF(mDataCurveList);

        for (DataCurve curve : mDataCurveList) {
            curve.mDataState = 3;
        }
        // Recomputed after the state assignments, so updateContent is driven by each curve's
        // getDataState as it stands after the change.
        calculateCurveRect();
        Log.d(TAG, "undo cost " + (System.currentTimeMillis() - time));
        // A copy is returned so the caller cannot alter mCurveRectF.
        return new RectF(mCurveRectF);
    }

    @Override
    public RectF redo() {
        Log.d(TAG, "redo ");
        long time = System.currentTimeMillis();
        mPenEngine.mCurveDataManager.addDataAndGetRectF(mDataCurveList);

        for (DataCurve curve : mDataCurveList) {
            curve.mDataState = 1;
        }

        calculateCurveRect();

        // Runs after the rect is rebuilt, on the curves that were just re-added.
        syncScaleState(mPenEngine, mDataCurveList);

        Log.d(TAG, "redo cost " + (System.currentTimeMillis() - time));
        return new RectF(mCurveRectF);
    }

    /**
     * Maps a state to a count update. A value of 1 calls updateVisibleCount with false, 3 calls
     * updateDeleteCount, and any other value calls updateVisibleCount with true. Each call uses
     * the curve's own pageIndex.
     */
    private void updateContent(DataCurve curve, int operateType) {
        if (operateType == 1) {
            mPenEngine.mDataAccess.getDataSet().updateVisibleCount(curve, false, curve.pageIndex);
        } else if (operateType == 3) {
            mPenEngine.mDataAccess.getDataSet().updateDeleteCount(curve, curve.pageIndex);
        } else{
            mPenEngine.mDataAccess.getDataSet().updateVisibleCount(curve, true, curve.pageIndex);
        }
    }

    private void calculateCurveRect() {
        if (!mDataCurveList.isEmpty()) {
            // The first curve seeds the rect and the rest are unioned in. Each rect from
            // getSaveRect passes through translateRectByPenPoint before use, and each curve's
            // counts are updated in the same pass. An empty list leaves mCurveRectF and the counts
            // untouched.
            mCurveRectF = mDataCurveList.get(0).getSaveRect();
            mDataCurveList.get(0).translateRectByPenPoint(mCurveRectF, false);
            updateContent(mDataCurveList.get(0), mDataCurveList.get(0).getDataState());
            for (int i = 1; i < mDataCurveList.size(); i++) {
                RectF curveRectF = mDataCurveList.get(i).getSaveRect();
                mDataCurveList.get(i).translateRectByPenPoint(curveRectF, false);
                mCurveRectF.union(curveRectF);
                updateContent(mDataCurveList.get(i), mDataCurveList.get(i).getDataState());
            }
        }
    }
}
