/*
 * Carries a folder's fields plus its note count; the timestamps here have no defaults.
 */
package com.miui.notes.storage.entity

data class FolderWithNoteCount(
    val id: Long,
    val name: String,
    val createdAt: Long,
    val updatedAt: Long,
    val stickAt: Long = 0,
    val sortOrder: Int = 0,
    val noteCount: Int
)
