/*
 * Takes a snapshot of a SpannedMap with its own step manager, so undo and redo act on copies of
 * the source's step lists. The snapshot's element list is a new list built from the source's full
 * data list. It answers undo and redo queries, and builds a buffer bean from the visible,
 * non-empty elements. It can also report whether there is any content and clear everything on
 * release.
 */
package xc.richtext.data;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xc.richtext.data.bean.IBufferBean;
import xc.richtext.operate.step.LocalStepManager;

public class SpannedInfo {

    /**
     * Final and assigned in the constructor, and every method reaches the elements and the step
     * manager through it.
     */
    public final SpannedMap mSpannedMap;


    public SpannedInfo(SpannedMap spannedMap) {
        // Gives the snapshot a fresh manager holding new list objects, so pushing or popping steps
        // here leaves the source map's undo and redo lists unchanged.
        LocalStepManager stepManager = new LocalStepManager();
        LocalStepManager mStepManager = spannedMap.getStepManager();
        if (mStepManager != null) {
            stepManager.setUndoList(new ArrayList<>(mStepManager.getUndoList()));
            stepManager.setRedoList(new ArrayList<>(mStepManager.getRedoList()));
        }
        mSpannedMap = new SpannedMap(stepManager);
        mSpannedMap.add(new ArrayList<>(spannedMap.getDataListAll()));
    }

    public boolean canUndo() {
        if (mSpannedMap == null) {
            return false;
        }
        LocalStepManager stepManager = mSpannedMap.getStepManager();
        if (stepManager != null) {
            return !stepManager.mUndoStepList.isEmpty();
        }
        return false;
    }

    public boolean canRedo() {
        if (mSpannedMap == null) {
            return false;
        }

        LocalStepManager stepManager = mSpannedMap.getStepManager();
        if (stepManager != null) {
            return !stepManager.mRedoSteplist.isEmpty();
        }
        return false;
    }

    public void undo() {
        if (mSpannedMap == null || mSpannedMap.getStepManager() == null) {
            return;
        }
        mSpannedMap.getStepManager().undo();
    }

    public void redo() {
        if (mSpannedMap == null || mSpannedMap.getStepManager() == null) {
            return;
        }
        mSpannedMap.getStepManager().redo();
    }

    /**
     * Passes only visible elements, skipping type 11 entries with empty text. An IOException from
     * the helper is printed, and the method returns null.
     */
    public IBufferBean getSpannedBuffer(String taskId, int pageNumb) {
        if (mSpannedMap == null) {
            return null;
        }
        ArrayList<SpannedData> dataList = new ArrayList<>();
        for (SpannedData data : mSpannedMap.getDataListVisible()) {
            if (data.getType() == 11 && TextUtils.isEmpty(data.getText())) {
                continue;
            }
            dataList.add(data);
        }
        SpannedBufferHelper helper = new SpannedBufferHelper();
        try {
            return helper.readBufferBean(taskId, pageNumb, dataList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void release() {
        if (mSpannedMap != null) {
            LocalStepManager stepManager = mSpannedMap.getStepManager();
            if (stepManager != null) {
                stepManager.clearAllList();
            }
            mSpannedMap.clear();
        }
    }

    /**
     * Status 1 counts as content here even though isVisible treats it as hidden, while type 11
     * entries with empty text are ignored. An empty map yields true.
     */
    public boolean isContentEmpty() {
        if (mSpannedMap != null) {
            for (SpannedData data : mSpannedMap.getDataListAll()) {
                if (data.mType == 11 && TextUtils.isEmpty(data.mText)) {
                    continue;
                }
                if (data.isVisible() || data.mSpannedStatus == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a new empty list rather than null when there is no map.
     */
    public List<SpannedData> getDataList(int pageIndex) {
        if (mSpannedMap == null) {
            return new ArrayList<>();
        }
        return mSpannedMap.getDataList(pageIndex);
    }


}
