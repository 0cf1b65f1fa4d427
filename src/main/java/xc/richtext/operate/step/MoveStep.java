/*
 * Undoes or reapplies a translation of a group of spans. The constructor stores the move delta
 * divided by the draw ratio, so it is in unscaled units. undo subtracts the delta from each span's
 * rect and redo adds it, then setRatioData recomputes the span for the current ratio. Both methods
 * refresh the page index of the spans the scale operator reports as intersecting and return those
 * spans' ids.
 */
package xc.richtext.operate.step;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;

public class MoveStep implements ISpannedStep {

    public PointF mPointF = new PointF();
    public final EngineBindContext mEngineBindContext;
    public List<SpannedData> mSpannedDataList;
    public SpannedMap mSpannedMap;

    public MoveStep(EngineBindContext engineBindContext, List<SpannedData> spannedDataList, PointF pointF) {
        mEngineBindContext = engineBindContext;
        mSpannedMap = mEngineBindContext.getSpannedMap();
        mSpannedDataList = new ArrayList<>(spannedDataList);
        // E.g. a drag of (30, -12) at ratio 3 is stored as (10, -4), so undo and redo stay correct
        // if the zoom changes between them.
        mPointF.set(pointF.x / mSpannedMap.getDrawRatio(), pointF.y / mSpannedMap.getDrawRatio());
    }

    @Override
    public int getPageIndex() {
        if (mSpannedDataList.isEmpty()) {
            return 0;
        } else {
            return mSpannedDataList.get(0).getPageIndex();
        }
    }

    @Override
    public int[] undo() {
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData spannedData = mSpannedDataList.get(i);
            RectF saveRect = spannedData.getRectF();
            // The rect is offset by the negated delta and written back through setSaveRect; redo
            // applies the same steps with the positive delta.
            saveRect.offset(-mPointF.x, -mPointF.y);
            spannedData.setSaveRect(saveRect);
            // Recomputes the span's ratio-dependent data after its saved rect changed.
            spannedData.setRatioData(mSpannedMap.getDrawRatio());
        }
        ArrayList<SpannedData> newVisible = (ArrayList<SpannedData>) mEngineBindContext.mScaleOperator.intersectData(mSpannedDataList);
        int[] updatedSpan = new int[newVisible.size()];
        for (int i = 0; i < newVisible.size(); i++) {
            updatedSpan[i] = newVisible.get(i).getId();
        }
        mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger.updateSpanDataPageIndex(newVisible);
        return updatedSpan;
    }

    @Override
    public int[] redo() {
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData spannedData = mSpannedDataList.get(i);
            RectF saveRect = spannedData.getRectF();
            saveRect.offset(mPointF.x, mPointF.y);
            spannedData.setSaveRect(saveRect);
            spannedData.setRatioData(mSpannedMap.getDrawRatio());
        }
        ArrayList<SpannedData> newVisible = (ArrayList<SpannedData>) mEngineBindContext.mScaleOperator.intersectData(mSpannedDataList);
        int[] updatedSpan = new int[newVisible.size()];
        for (int i = 0; i < newVisible.size(); i++) {
            updatedSpan[i] = newVisible.get(i).getId();
        }
        mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger.updateSpanDataPageIndex(newVisible);
        return updatedSpan;
    }

}
