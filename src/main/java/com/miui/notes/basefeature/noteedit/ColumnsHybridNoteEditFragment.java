package com.miui.notes.basefeature.noteedit;

/**
 * The hybrid note editor of the two-column (pad and pc) layouts, where a blank view stands in for
 * the editor while no note is shown.
 */
public abstract class ColumnsHybridNoteEditFragment extends BaseHybridNoteEditFragment {
    protected boolean mIsShowBlank = false;

    /**
     * With no note to show, the editor gives way to the blank view.
     */
    protected void onDataEmpty() {
        showBlankView(true);
    }

    protected abstract void showBlankView(boolean blank);
}
