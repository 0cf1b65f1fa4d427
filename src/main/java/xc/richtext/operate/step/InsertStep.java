/*
 * Undoable addition of one or more spans, kept as a copied list. undo sets status 3 on each span,
 * the same value DeleteStep.redo uses, and returns all ids. redo clears that status through
 * ScaleOperator.intersectData and returns all ids again.
 */
package xc.richtext.operate.step;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;

public class InsertStep implements ISpannedStep {
    public List<SpannedData> mSpannedData;
    public final EngineBindContext mEngineBindContext;

    public InsertStep(EngineBindContext engineBindContext, SpannedData spannedData) {
        this.mEngineBindContext = engineBindContext;
        mSpannedData = new ArrayList<>(1);
        mSpannedData.add(spannedData);
    }

    public InsertStep(EngineBindContext engineBindContext, List<SpannedData> spannedData) {
        this.mEngineBindContext = engineBindContext;
        mSpannedData = new ArrayList<>(spannedData);
    }


    @Override
    public int getPageIndex() {
        // With no spans the page index defaults to 0; otherwise the first span's page is used.
        if (mSpannedData.isEmpty()) {
            return 0;
        }
        return mSpannedData.get(0).getPageIndex();
    }


    @Override
    public int[] undo() {
        int[] array = new int[mSpannedData.size()];
        for (int i = 0; i < mSpannedData.size(); i++) {
            SpannedData data = mSpannedData.get(i);
            data.mSpannedStatus = 3;
            array[i] = data.mId;
        }
        return array;

    }

    @Override
    public int[] redo() {
        for (SpannedData data : mSpannedData) {
            // The final status is 0, set for every span by intersectData below.
            data.mSpannedStatus = 2;
        }
        List<SpannedData> mShowList = mEngineBindContext.mScaleOperator.intersectData(mSpannedData);
        int[] mIdArray = new int[mShowList.size()];
        for (int i = 0; i < mShowList.size(); i++) {
            mIdArray[i] = mShowList.get(i).getId();
        }
        return mIdArray;
    }

}
