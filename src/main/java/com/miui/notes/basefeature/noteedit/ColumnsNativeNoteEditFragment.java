package com.miui.notes.basefeature.noteedit;

/**
 * The native note editor of the two-column (pad and pc) layouts, where a blank view stands in for
 * the editor while no note is shown.
 */
public abstract class ColumnsNativeNoteEditFragment extends BaseNativeNoteEditFragment {

    /**
     * With no note to show, the editor gives way to the blank view.
     */
    protected void onDataEmpty() {
        showBlankView(true);
    }

    protected abstract void showBlankView(boolean show);
}
