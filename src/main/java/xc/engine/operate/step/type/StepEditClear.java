/*
 * Undo step for clearing a page. It keeps a curve list, a page index and saveRect, which the
 * constructor leaves empty. Undo marks the curves state 1, counts them visible, re-adds them to
 * the curve manager and resyncs scaled points. Redo removes them, marks them state 3 and counts
 * them deleted. Both return a copy of saveRect. serialize and unserialize swap the list for mCount
 * keys and back, with Integer.MIN_VALUE for null.
 */
package xc.engine.operate.step.type;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;

public class StepEditClear extends StepEditCurve implements IStep {
    /**
     * The list is final and starts empty, so it can change only through the list's own methods or
     * unserialize.
     */
    public final List<DataCurve> mDataList = new ArrayList<>(0);
    public PenEngine engine;
    public final RectF saveRect;
    public int[] dataCountsArray;
    private int pageIndex;

    public StepEditClear(PenEngine penEngine, int pageIndex) {
        super(penEngine);
        this.saveRect = new RectF();
        this.engine = penEngine;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int targetPage) {
        // This moves saveRect by the page offset times the save ratio, then stores the new page
        // index so later calls measure from the target page.
        int origin = getPageIndex();
        PointF off = engine.getCurveEngine().getPageSystem().getDeltaOffsetWS(origin, targetPage);
        float saveRatio = engine.mCanvasOperator.getSaveRatio();
        saveRect.offset(off.x * saveRatio,off.y * saveRatio);
        pageIndex = targetPage;
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.engine = penEngine;
    }

    @Override
    public void serialize() {
        if (mDataList == null || mDataList.isEmpty()) {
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
        // The references are cleared after the keys are saved. An empty list leaves any earlier
        // key array in place.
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
            DataCurve curve = map.get(count);
            mDataList.add(curve);
        }
    }

    @Override
    public RectF undo() {
        for (DataCurve dataCurve : mDataList) {
            dataCurve.mDataState = 1;
            engine.mDataAccess.getDataSet().updateVisibleCount(dataCurve,false, dataCurve.pageIndex);
        }
        engine.mCurveDataManager.addDataAndGetRectF(mDataList);
        syncScaleState(engine, mDataList);//同步显示、同步缩放状态
        // Copies are returned, so a caller cannot move the stored saveRect.
        return new RectF(saveRect);
    }

    @Override
    public RectF redo() {
        engine.mCurveDataManager.removeDataAndGetRectF(mDataList);
        for (DataCurve dataCurve : mDataList) {
            dataCurve.mDataState = 3;
            engine.mDataAccess.getDataSet().updateDeleteCount(dataCurve, dataCurve.pageIndex);
        }
        return new RectF(saveRect);
    }

}
