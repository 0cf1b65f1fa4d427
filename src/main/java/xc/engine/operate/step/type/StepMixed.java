/*
 * Records a combined rotation and scaling of a set of curves about one pivot so it can be undone
 * and redone. undo and redo each take the curves out of the curve data manager and transform them
 * through a new CurveDataListManager. They then add the curves back and let the engine refresh
 * their page indices. ratioPoint is kept in save-ratio units and is divided by getSaveRatio before
 * use as the pivot. serialize and unserialize swap the curve list for mCount ids and back.
 */
package xc.engine.operate.step.type;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.CurveDataListManager;
import xc.engine.data.pagedata.DataCurve;

public class StepMixed implements IStep {

    public PenEngine mPenEngine;

    public List<DataCurve> mDataCurves;

    /**
     * undo and redo return this field itself, so a caller that modifies the returned rect changes
     * the step.
     */
    public RectF ratioRect;
    public float scale;
    /**
     * Pivot in save-ratio units. Example: with a save ratio of 2, a ratioPoint of (200, 100) puts
     * the pivot at (100, 50) in curve coordinates.
     */
    public PointF ratioPoint;
    public float degrees;
    public int[] dataCountsArray;

    /**
     * The list, rect and point are copied, so later edits by the caller do not change this step's
     * pivot or curve set.
     */
    public StepMixed(PenEngine penEngine, List<DataCurve> mDataCurves,
                     RectF ratioRect, PointF ratioPoint, float scale, float degrees) {
        this.mPenEngine = penEngine;
        this.mDataCurves = new ArrayList<>(mDataCurves);
        this.ratioRect = new RectF(ratioRect);
        this.ratioPoint = new PointF(ratioPoint.x, ratioPoint.y);
        this.scale = scale;
        this.degrees = degrees;
    }

    @Override
    public int getPageIndex() {
        if (mDataCurves.isEmpty()) {
            return 0;
        }
        return mDataCurves.get(0).pageIndex;
    }

    @Override
    public void setPageIndex(int index) {
        int pageIndex = getPageIndex();
        // Takes the offset from the first curve's current page to the target page and scales it by
        // the save ratio to match ratioPoint and ratioRect. Example: an offset of (10, -5) with a
        // ratio of 2 shifts both by (20, -10). The curves' own pageIndex values are not changed
        // here.
        PointF offset = mPenEngine.getCurveEngine().getPageSystem().getDeltaOffsetWS(pageIndex, index);
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        ratioPoint.offset(offset.x * saveRatio, offset.y * saveRatio);
        ratioRect.offset(offset.x * saveRatio, offset.y * saveRatio);
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.mPenEngine = penEngine;
    }

    @Override
    public void unserialize(SparseArray<DataCurve> oldId2CurveMap) {
        // Rebuilds the list from the ids written by serialize. Integer.MIN_VALUE restores a null
        // entry, and an id missing from the map also yields null. A null or empty array leaves the
        // list alone.
        if(dataCountsArray != null && dataCountsArray.length!=0){
            if(mDataCurves == null){
                mDataCurves = new ArrayList<>();
            }else{
                mDataCurves.clear();
            }

            for (int id : dataCountsArray) {
                if (id == Integer.MIN_VALUE) {
                    mDataCurves.add(null);
                } else {
                    mDataCurves.add(oldId2CurveMap.get(id));
                }
            }
        }
    }

    @Override
    public void serialize() {
        // Writes each curve's mCount, or Integer.MIN_VALUE for null, then empties the list. An
        // empty list keeps the earlier array.
        if (mDataCurves != null && !mDataCurves.isEmpty()) {
            dataCountsArray = new int[mDataCurves.size()];
            for (int i = 0; i < mDataCurves.size(); i++) {
                DataCurve dataCurve = mDataCurves.get(i);
                if (dataCurve == null) {
                    dataCountsArray[i] = Integer.MIN_VALUE;
                } else {
                    dataCountsArray[i] = dataCurve.mCount;
                }
            }
            mDataCurves.clear();
        }
    }

    @Override
    public RectF undo() {
        PenEngine penEngine = mPenEngine;
        penEngine.mCurveDataManager.removeDataAndGetRectF(mDataCurves);
        // Undo applies the inverse transform: a rotation by -degrees, then a scaling by 1 / scale
        // about the same pivot. It relies on scale being non-zero.
        CurveDataListManager manager = new CurveDataListManager(penEngine);
        manager.doRotate(mDataCurves, ratioPoint.x / mPenEngine.mCanvasOperator.getSaveRatio(), ratioPoint.y / mPenEngine.mCanvasOperator.getSaveRatio(), -degrees);
        manager.doScale(mDataCurves, ratioPoint.x / mPenEngine.mCanvasOperator.getSaveRatio(), ratioPoint.y / mPenEngine.mCanvasOperator.getSaveRatio(), 1.0F / scale);
        // The curves are re-added only after both transforms.
        mPenEngine.mCurveDataManager.addDataAndGetRectF(mDataCurves);
        mPenEngine.updateDataCurvePageIndex(mDataCurves);
        return this.ratioRect;
    }

    @Override
    public RectF redo() {
        mPenEngine.mCurveDataManager.removeDataAndGetRectF(mDataCurves);
        CurveDataListManager manager = new CurveDataListManager(mPenEngine);
        // Redo rotates by degrees and then scales by scale, the same order undo uses with the
        // inverse values.
        manager.doRotate(mDataCurves, ratioPoint.x / mPenEngine.mCanvasOperator.getSaveRatio(), ratioPoint.y / mPenEngine.mCanvasOperator.getSaveRatio(), degrees);
        manager.doScale(mDataCurves, ratioPoint.x / mPenEngine.mCanvasOperator.getSaveRatio(), ratioPoint.y / mPenEngine.mCanvasOperator.getSaveRatio(), scale);
        mPenEngine.mCurveDataManager.addDataAndGetRectF(mDataCurves);
        mPenEngine.updateDataCurvePageIndex(mDataCurves);
        return ratioRect;
    }
}
