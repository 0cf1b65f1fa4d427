/*
 * Describes an edit to one note: old and new content, a summary, and optional markdown versions.
 */
package com.miui.notes.storage.entity

data class PendingEditInfo(
    val targetNoteId: Long,
    val oldContent: String,
    val newContent: String,
    val diffSummary: String,
    val beforeMarkdown: String? = null,
    val afterMarkdown: String? = null
)
