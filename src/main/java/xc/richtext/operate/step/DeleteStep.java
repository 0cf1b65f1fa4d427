/*
 * Undoable removal of a group of spans. Creating the step registers them as deleted at once, so
 * construct it only when the deletion happens. undo unregisters them and returns every id through
 * intersectData; redo registers them again and sets status 3.
 */
package xc.richtext.operate.step;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;

public class DeleteStep implements ISpannedStep {
    public List<SpannedData> mSpannedDataList;
    public final EngineBindContext mEngineBindContext;

    public DeleteStep(EngineBindContext bindContext, List<SpannedData> mImageDataList) {
        this.mEngineBindContext = bindContext;
        this.mSpannedDataList = new ArrayList<>(mImageDataList);
        bindContext.addDeleteImages(mImageDataList);

    }

    @Override
    public int getPageIndex() {
        if (mSpannedDataList.isEmpty()) {
            return 0;
        }
        return mSpannedDataList.get(0).getPageIndex();
    }


    @Override
    public int[] undo() {
        mEngineBindContext.removeDeleteImages(mSpannedDataList);
        for (SpannedData data : mSpannedDataList) {
            data.mSpannedStatus = 2;
        }
        // intersectData resets the status to 0 and returns every span, so all ids are sent for
        // redraw.
        List<SpannedData> mShowList = mEngineBindContext.mScaleOperator.intersectData(mSpannedDataList);
        int[] mIdArray = new int[mShowList.size()];
        for (int i = 0; i < mShowList.size(); i++) {
            mIdArray[i] = mShowList.get(i).getId();
        }
        return mIdArray;
    }

    @Override
    public int[] redo() {
        mEngineBindContext.addDeleteImages(mSpannedDataList);
        int[] mIdArray = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData data = mSpannedDataList.get(i);
            // Status 3 spans are left untouched by ScaleOperator.intersectData(SpannedData) and
            // skipped by the unLimit branch of getVisibleList.
            data.mSpannedStatus = 3;
            mIdArray[i] = data.mId;
        }
        return mIdArray;
    }
}
