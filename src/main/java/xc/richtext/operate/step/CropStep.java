/*
 * Undoable crop of several spans, storing each crop rectangle before and after the change. undo
 * and redo look up every span's entry by id and apply the old or new rectangle. They then pass the
 * spans through ScaleOperator.intersectData, which marks them status 0, and return their ids.
 */
package xc.richtext.operate.step;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpanUpdateInfo;
import xc.richtext.data.SpannedData;

public class CropStep implements ISpannedStep {
    public final EngineBindContext mEngineBindContext;
    public List<SpannedData> mSpannedData;
    public List<SpanUpdateInfo> mSpanUpdateInfoList;

    public CropStep(EngineBindContext mEngineBindContext, List<SpannedData> mImageDataList, List<SpanUpdateInfo> mSpanUpdateInfoList) {
        this.mEngineBindContext = mEngineBindContext;
        // Copies the span list but shares the span objects and the update list, so later changes
        // to either affect the step.
        this.mSpannedData = new ArrayList<>(mImageDataList);
        this.mSpanUpdateInfoList = mSpanUpdateInfoList;
    }

    @Override
    public int[] undo() {
        for (int i = 0; i < mSpannedData.size(); i++) {
            SpannedData data = mSpannedData.get(i);
            // Spans without a matching entry keep their crop; if two entries share an id, the
            // later one wins.
            for (SpanUpdateInfo info : mSpanUpdateInfoList) {
                if (data.mId == info.id) {
                    data.setCropRectF(info.oldRectF);
                }
            }
        }
        List<SpannedData> mShowList = mEngineBindContext.mScaleOperator.intersectData(mSpannedData);
        int[] mIdArray = new int[mShowList.size()];
        for (int i = 0; i < mShowList.size(); i++) {
            mIdArray[i] = mShowList.get(i).getId();
        }
        return mIdArray;
    }

    @Override
    public int[] redo() {
        for (int i = 0; i < mSpannedData.size(); i++) {
            SpannedData data = mSpannedData.get(i);
            for (SpanUpdateInfo info : mSpanUpdateInfoList) {
                if (data.mId == info.id) {
                    data.setCropRectF(info.newRectF);
                }
            }

        }
        List<SpannedData> mShowList = mEngineBindContext.mScaleOperator.intersectData(mSpannedData);
        int[] mIdArray = new int[mShowList.size()];
        for (int i = 0; i < mShowList.size(); i++) {
            mIdArray[i] = mShowList.get(i).getId();
        }
        return mIdArray;
    }

    @Override
    public int getPageIndex() {
        // An empty step reports page 0; otherwise the first span's page stands for all.
        if (mSpannedData.isEmpty()) {
            return 0;
        }
        return mSpannedData.get(0).getPageIndex();
    }
}
