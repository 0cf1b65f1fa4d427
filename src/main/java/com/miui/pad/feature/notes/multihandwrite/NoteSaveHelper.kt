package com.miui.pad.feature.notes.multihandwrite

import com.miui.handwriting.common.MiuiHandWritingView

/**
 * Writes a handwriting note's record after its canvas changed, and ends the editing state of the
 * canvas when the editor closes.
 */
object NoteSaveHelper {

    /**
     * Stores the note's fields with its empty state; returns whether the record was updated.
     */
    fun updateNote(hasContent: Boolean, note: MultiHandWriteEntity, view: MiuiHandWritingView?): Boolean {
        note.isEmpty = !hasContent
        if (view != null) {
            note.currentPageNum = view.currentPosition
        }
        note.modifiedTime = System.currentTimeMillis()
        return MultiHandWriteDataUtils.updateNote(note.id, MultiHandWriteDataUtils.toContentValues(note))
    }

    /**
     * Drops the canvas selection and the title cursor, so nothing stays in edit mode.
     */
    fun finishEditing(view: MiuiHandWritingView?, note: MultiHandWriteEntity?) {
        if (view == null || note == null) {
            return
        }
        view.presenter.finishSelect()
        view.clearTitleCursor()
    }
}
