/*
 * Undo step for deleting whole curves. The constructor copies the list, unions each curve's save
 * rectangle into saveRect and updates delete counts. Redo removes the curves from the curve
 * manager, marks them state 3 and counts them deleted. Undo re-adds them, marks them state 1,
 * counts them visible and regenerates scaled points through syncScaleState. serialize replaces the
 * list with curve mCount keys, and unserialize refills it from a map keyed by those values.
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

public class StepDeleteLine extends StepEditCurve implements IStep {
    private static final String TAG = StepDeleteLine.class.getSimpleName();
    public PenEngine mPenEngine;
    public final List<DataCurve> mDataList;
    public RectF saveRect;
    /**
     * Per-curve mCount keys written by serialize, with Integer.MIN_VALUE standing for a null
     * entry.
     */
    public int[] dataCountsArray;

    public StepDeleteLine(PenEngine penEngine, List<DataCurve> dataCurveList) {
        super(penEngine);
        mDataList = new ArrayList<>(dataCurveList);
        this.mPenEngine = penEngine;
        calcSaveRect();
    }

    @Override
    public int getPageIndex() {
        if (mDataList.isEmpty()) return 0;
        return mDataList.get(0).pageIndex;
    }

    @Override
    public void setPageIndex(int targetPage) {
        int origin = getPageIndex();
        // Only saveRect moves, by the page-to-page offset times the save ratio. The curves' own
        // pageIndex values are left unchanged, so getPageIndex still returns the old page.
        PointF off = mPenEngine.getCurveEngine().getPageSystem().getDeltaOffsetWS(origin, targetPage);
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        saveRect.offset(off.x * saveRatio, off.y * saveRatio);
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.mPenEngine = penEngine;
    }

    @Override
    public void serialize() {
        if (mDataList == null || mDataList.size() == 0) {
            return;
        }
        dataCountsArray = new int[mDataList.size()];
        for (int i = 0; i < mDataList.size(); ++i) {
            DataCurve dataCurve = mDataList.get(i);
            if (dataCurve == null) {
                dataCountsArray[i] = Integer.MIN_VALUE;
            } else {
                dataCountsArray[i] = dataCurve.mCount;
            }
        }
        // The references are dropped so that only the key array is kept until unserialize.
        mDataList.clear();
    }

    @Override
    public void unserialize(SparseArray<DataCurve> map) {
        if (dataCountsArray == null || dataCountsArray.length == 0) {
            return;
        }
        mDataList.clear();
        for (int count : dataCountsArray) {
            if (count == Integer.MIN_VALUE) {
                mDataList.add(null);
                continue;
            }
            // A key missing from the map adds null to the list.
            DataCurve curve = map.get(count);
            mDataList.add(curve);
        }
    }

    @Override
    public RectF undo() {
        Log.d(TAG, "undo ");
        mPenEngine.mCurveDataManager.addDataAndGetRectF(mDataList); //添加到曲线管理器中
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).mDataState = 1;
            mPenEngine.mDataAccess.getDataSet().updateVisibleCount(mDataList.get(i), false, mDataList.get(i).pageIndex);
        }
        syncScaleState(mPenEngine, mDataList);//同步显示、同步缩放状态
        // This returns the shared saveRect itself, not a copy, so any change a caller makes to it
        // stays in this step.
        return saveRect;
    }


    @Override
    public RectF redo() {
        mPenEngine.mCurveDataManager.removeDataAndGetRectF(mDataList);
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).mDataState = 3;
            mPenEngine.mDataAccess.getDataSet().updateDeleteCount(mDataList.get(i), mDataList.get(i).pageIndex);
        }
        return saveRect;
    }

    /**
     * Starts from the first curve's save rectangle and unions the rest, each moved by
     * translateRectByPenPoint. An empty list fails at get(0).
     */
    private void calcSaveRect() {
        DataCurve dataCurve = mDataList.get(0);
        RectF rectF = dataCurve.getSaveRect();
        dataCurve.translateRectByPenPoint(rectF, false);
        saveRect = rectF;
        // Delete counts are updated here at construction, per curve on its own page, as well as in
        // each redo.
        mPenEngine.mDataAccess.getDataSet().updateDeleteCount(dataCurve, dataCurve.pageIndex);
        for (int i = 1; i < mDataList.size(); i++) {
            RectF r = mDataList.get(i).getSaveRect();
            mDataList.get(i).translateRectByPenPoint(r, false);
            rectF.union(r);
            mPenEngine.mDataAccess.getDataSet().updateDeleteCount(mDataList.get(i), mDataList.get(i).pageIndex);
        }
    }

}
