/*
 * List binding context that answers checked-item and action-mode queries by delegating to an
 * injected editable list wrapper.
 */
package com.miui.pc.feature.notes;

import com.miui.notes.adapter.BindContext;
import com.miui.pc.component.EditableNoteListWrapper;

public class PcNoteBindContext extends BindContext {
    private EditableNoteListWrapper<?> mEditableNoteListWrapper;

    public void setEditableNoteListWrapper(EditableNoteListWrapper<?> editableNoteListWrapper) {
        mEditableNoteListWrapper = editableNoteListWrapper;
    }

    /**
     * Both queries return false until setEditableNoteListWrapper supplies a wrapper.
     */
    @Override
    public boolean isItemIdChecked(long itemId) {
        return mEditableNoteListWrapper != null && mEditableNoteListWrapper.isItemIdChecked(itemId);
    }

    @Override
    public boolean isInActionMode() {
        return mEditableNoteListWrapper != null && mEditableNoteListWrapper.isInActionMode();
    }
}
