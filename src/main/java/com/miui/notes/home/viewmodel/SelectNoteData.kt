/*
 * Holds the selected note entity, possibly null, and a mutable open-detail flag.
 */
package com.miui.notes.home.viewmodel

import com.miui.common.base.NoteLoadDataEntity

data class SelectNoteData(
    val entity: NoteLoadDataEntity?,
    var openDetail: Boolean
)
