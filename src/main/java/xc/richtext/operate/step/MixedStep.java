/*
 * Undoes or reapplies a combined transform on a group of spans, restoring or reapplying the rect
 * and rotation and, for spans of type 11, the text size. The constructor keeps a copy of the span
 * list and the shared SpannedMap. undo and redo match each span to its SpanUpdateInfo by id and
 * write the old or new values, scaled by the current draw ratio. They then ask the scale operator
 * which spans intersect, refresh those spans' page index, and return their ids.
 * updateSpanUpdateInfoList shifts every stored rect vertically, first converting a drawn offset
 * into unscaled units.
 */
package xc.richtext.operate.step;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpanUpdateInfo;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;

public class MixedStep implements ISpannedStep {

    public final EngineBindContext mEngineBindContext;
    public List<SpannedData> mSpannedData;
    public SpannedMap mSpannedMap;
    public List<SpanUpdateInfo> mSpanUpdateInfoList;

    public MixedStep(EngineBindContext engineBindContext, List<SpannedData> spannedData, List<SpanUpdateInfo> spanUpdateInfoList) {
        mEngineBindContext = engineBindContext;
        mSpannedMap = mEngineBindContext.getSpannedMap();
        // The list is copied, so later changes to the caller's list do not change which spans this
        // step touches, though the SpannedData objects themselves are shared.
        mSpannedData = new ArrayList<>(spannedData);
        // Not copied: the caller's SpanUpdateInfo objects are shared, and updateSpanUpdateInfoList
        // changes their rects in place.
        mSpanUpdateInfoList = spanUpdateInfoList;
    }

    @Override
    public int getPageIndex() {
        // An empty group reports page 0; otherwise the first span's page stands for the whole
        // step.
        if (mSpannedData.isEmpty()) {
            return 0;
        } else {
            return mSpannedData.get(0).getPageIndex();
        }
    }

    public void updateSpanUpdateInfoList(float offset) {
        // Dividing by the draw ratio stores the offset unscaled, e.g. a drawn offset of 10 at
        // ratio 2 moves both rects by 5.
        float inverseRatio = 1.f / mSpannedMap.getDrawRatio();
        for (SpanUpdateInfo spanUpdateInfo : mSpanUpdateInfoList) {
            spanUpdateInfo.oldRectF.offset(0, offset * inverseRatio);
            spanUpdateInfo.newRectF.offset(0, offset * inverseRatio);
        }
    }

    @Override
    public int[] undo() {
        for (int i = 0; i < mSpannedData.size(); i++) {
            SpannedData spannedData = mSpannedData.get(i);
            // Each span is checked against every info entry; if several entries share an id, all
            // are applied in order, so the rect and degrees end with the last and a type 11 text
            // size is divided by every scale.
            for (SpanUpdateInfo spanUpdateInfo : mSpanUpdateInfoList) {
                if (spannedData.mId == spanUpdateInfo.id) {
                    // The true flag here, against false in redo, is the only difference in how the
                    // rect is obtained from the info, scaled by the current draw ratio.
                    spannedData.setRectF(spanUpdateInfo.getScaleRectF(mSpannedMap.getDrawRatio(), true));
                    spannedData.setRatioData(mSpannedMap.getDrawRatio());
                    spannedData.mDegrees = spanUpdateInfo.oldDegrees;
                    if (spannedData.mType == 11) {
                        // Reverses the multiplication in redo, e.g. size 20 with scale 1.5 becomes
                        // 30 on redo and 20 again on undo.
                        spannedData.mTextSize /= spanUpdateInfo.scale;
                    }
                }
            }
        }
        // The cast relies on intersectData returning an ArrayList; only spans it reports are
        // returned and get a page index update.
        ArrayList<SpannedData> newVisible = (ArrayList<SpannedData>) mEngineBindContext.mScaleOperator.intersectData(mSpannedData);
        int[] updatedSpan = new int[newVisible.size()];
        for (int i = 0; i < newVisible.size(); i++) {
            updatedSpan[i] = newVisible.get(i).getId();
        }
        mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger.updateSpanDataPageIndex(newVisible);
        return updatedSpan;
    }

    @Override
    public int[] redo() {
        for (int i = 0; i < mSpannedData.size(); i++) {
            SpannedData spannedData = mSpannedData.get(i);
            for (SpanUpdateInfo spanUpdateInfo : mSpanUpdateInfoList) {
                if (spannedData.mId == spanUpdateInfo.id) {
                    spannedData.setRectF(spanUpdateInfo.getScaleRectF(mSpannedMap.getDrawRatio(), false));
                    spannedData.setRatioData(mSpannedMap.getDrawRatio());
                    spannedData.mDegrees = spanUpdateInfo.newDegrees;
                    if (spannedData.mType == 11) {
                        spannedData.mTextSize *= spanUpdateInfo.scale;
                    }
                }
            }
        }
        ArrayList<SpannedData> newVisible = (ArrayList<SpannedData>) mEngineBindContext.mScaleOperator.intersectData(mSpannedData);
        int[] updatedSpan = new int[newVisible.size()];
        for (int i = 0; i < newVisible.size(); i++) {
            updatedSpan[i] = newVisible.get(i).getId();
        }
        mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger.updateSpanDataPageIndex(newVisible);
        return updatedSpan;
    }

}
