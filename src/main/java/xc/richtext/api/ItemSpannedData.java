/*
 * Wraps one SpannedInfo and forwards undo, redo, buffer lookup and data-list queries to it. After
 * release() the reference is null, so the other methods do nothing, return null or return an empty
 * list.
 */
package xc.richtext.api;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedInfo;
import xc.richtext.data.bean.IBufferBean;

public class ItemSpannedData {
    private SpannedInfo mSpannedInfo;

    public ItemSpannedData(SpannedInfo spannedInfo) {
        mSpannedInfo = spannedInfo;
    }

    public SpannedInfo getSpannedInfo() {
        return mSpannedInfo;
    }

    /**
     * Undo is skipped when nothing is held or SpannedInfo reports there is nothing to undo; redo
     * below follows the same rule.
     */
    public void undo() {
        if (mSpannedInfo != null && mSpannedInfo.canUndo()) {
            mSpannedInfo.undo();
        }
    }

    public void redo() {
        if (mSpannedInfo != null && mSpannedInfo.canRedo()) {
            mSpannedInfo.redo();
        }
    }

    /**
     * Has no null check, so it must be called at most once and only while a SpannedInfo is held.
     */
    public void release() {
        mSpannedInfo.release();
        mSpannedInfo = null;
    }

    public IBufferBean getSpannedBuffer(String path, int type) {
        if (mSpannedInfo == null) {
            return null;
        }
        return mSpannedInfo.getSpannedBuffer(path, type);
    }

    public List<SpannedData> getDataList(int value) {
        if (mSpannedInfo == null) {
            // Returns a fresh empty list rather than null, so callers can iterate without
            // checking.
            return new ArrayList<>();
        }
        return mSpannedInfo.getDataList(value);
    }
}
