/*
 * Holds one summary string for a note with its updatedAt time.
 */
package com.miui.notes.storage.entity

data class ContextSummaryEntity(
    val noteId: Long,
    val summary: String,
    val updatedAt: Long
)
