/*
 * Replays a scale of a group of curves about one pivot for undo and redo. The curves are taken out
 * of the data pool, each one is scaled and has its points regenerated, and then they are added
 * back; the stored rect is returned as the area to refresh. Redo scales by the per-axis factors
 * held in centerPoint, and undo scales by their reciprocals. serialize swaps the curve references
 * for their mCount ids so that unserialize can look them up again in the restored curve array.
 */
package xc.engine.operate.step.type;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public class StepShapeEdit implements IStep {


    public PenEngine mPenEngine;
    public PointF centerPoint;

    public RectF ratioRect;

    public List<DataCurve> mDataCurveList;

    public PointF ratioPoint;
    public int[] dataCountsArray;

    public StepShapeEdit(PenEngine penEngine, List<DataCurve> dataCurveList, RectF ratioRect, PointF point,
                         PointF centerPoint) {
        super();
        mPenEngine = penEngine;
        // The list, rect and points are copied so the caller can reuse or change its own objects
        // after the step is recorded.
        this.mDataCurveList = new ArrayList<>(dataCurveList);
        this.ratioRect = new RectF(ratioRect);
        this.ratioPoint = new PointF(point.x, point.y);
        this.centerPoint = new PointF(centerPoint.x, centerPoint.y);
    }

    @Override
    public int getPageIndex() {
        // An empty list reports page 0, and this includes the state right after serialize has
        // cleared the list.
        if (mDataCurveList.isEmpty()) {
            return 0;
        }
        return mDataCurveList.get(0).pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        //每个step都要实现 setPageIndex()方法
        int tmpPageIndex = getPageIndex();

        // The page delta is scaled by the save ratio before offsetting the stored rect and pivot.
        PointF pointF = mPenEngine.getCurveEngine().getPageSystem().getDeltaOffsetWS(tmpPageIndex, pageIndex);
        float ratio = mPenEngine.mCanvasOperator.getSaveRatio();
        this.ratioRect.offset(pointF.x * ratio, pointF.y * ratio);
        this.ratioPoint.offset(pointF.x * ratio, pointF.y * ratio);
    }

    @Override
    public void serialize() {
        if (mDataCurveList != null && !mDataCurveList.isEmpty()) {
            // One id per list slot keeps the order, so unserialize rebuilds the list with each
            // curve at its old index. A null slot is stored as Integer.MIN_VALUE to mark it.
            dataCountsArray = new int[mDataCurveList.size()];
            for (int i = 0; i < mDataCurveList.size(); ++i) {
                DataCurve curve = mDataCurveList.get(i);
                if (curve == null) {
                    dataCountsArray[i] = Integer.MIN_VALUE;
                } else {
                    dataCountsArray[i] = curve.mCount;
                }
            }
            // From here until unserialize runs, the step holds no curve references.
            mDataCurveList.clear();
        }
    }

    @Override
    public void resetContext(PenEngine context) {
        this.mPenEngine = context;
    }

    @Override
    public void unserialize(SparseArray<DataCurve> dataCurveArray) {
        // Without stored ids the current list is left as it is. Otherwise the list is rebuilt in
        // id order, and an id that is absent from the array adds null.
        if (dataCountsArray != null && dataCountsArray.length != 0) {
            if (mDataCurveList == null) {
                mDataCurveList = new ArrayList<>();
            } else {
                mDataCurveList.clear();
            }
            for (int count : dataCountsArray) {
                if (count == Integer.MIN_VALUE) {
                    mDataCurveList.add(null);
                } else {
                    mDataCurveList.add(dataCurveArray.get(count));
                }
            }
        }
    }

    @Override
    public RectF undo() {
        mPenEngine.mCurveDataManager.removeDataAndGetRectF(mDataCurveList);

        PenEngine curveEngine = mPenEngine;
        List<DataCurve> curveDataList = mDataCurveList;
        // The pivot is kept multiplied by the save ratio, so it is divided back here; for example,
        // (300, 150) with a ratio of 1.5 gives (200, 100).
        PointF point = new PointF(ratioPoint.x / mPenEngine.mCanvasOperator.getSaveRatio(),
                ratioPoint.y / mPenEngine.mCanvasOperator.getSaveRatio());
        // Redo passes centerPoint as the x and y scale factors, so undo uses their reciprocals:
        // factors of (2, 0.5) become (0.5, 2).
        PointF scalePoint = new PointF(1 / centerPoint.x, 1 / centerPoint.y);
        boolean mIsScale = mPenEngine.mTouchEventOperator.isScale();
        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        for (DataCurve data : curveDataList) {
            data.scale(point, scalePoint);
            // While the canvas is scaled, each curve takes the current scale rate and a zeroed
            // base point before its points are regenerated at that rate. Otherwise the plain
            // generation task is used.
            if (mIsScale) {
                data.mScaleRate = scaleInfo.getScaleRate();
                data.mBasePoint.set(0, 0);
                curveEngine.mCurveDataManager.executeScalableCurveGenTask(data); // 根据保存过的缩放比率，生成曲线点，并且保存结果
            } else {
                curveEngine.mCurveDataManager.executeCurveGenTask(data);
            }
        }

        mPenEngine.mCurveDataManager.addDataAndGetRectF(mDataCurveList);
        return ratioRect;
    }

    @Override
    public RectF redo() {
        mPenEngine.mCurveDataManager.removeDataAndGetRectF(mDataCurveList);

        PenEngine curveEngine = mPenEngine;
        List<DataCurve> curveDataList = mDataCurveList;
        PointF point = new PointF(ratioPoint.x / mPenEngine.mCanvasOperator.getSaveRatio(),
                ratioPoint.y / mPenEngine.mCanvasOperator.getSaveRatio());
        // Redo applies the stored factors directly, the inverse of what undo applies.
        PointF scalePoint = centerPoint;
        boolean mIsScale = mPenEngine.mTouchEventOperator.isScale();
        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        for (DataCurve data : curveDataList) {
            data.scale(point, scalePoint);
            if (mIsScale) {
                data.mScaleRate = scaleInfo.getScaleRate();
                data.mBasePoint.set(0, 0);
                curveEngine.mCurveDataManager.executeScalableCurveGenTask(data); // 根据保存过的缩放比率，生成曲线点，并且保存结果
            } else {
                curveEngine.mCurveDataManager.executeCurveGenTask(data);
            }
        }

        mPenEngine.mCurveDataManager.addDataAndGetRectF(mDataCurveList);
        return ratioRect;
    }
}
