package com.miui.notes.storage.entity

/**
 * A row of note_snapshots: a saved copy of a note's content, taken before a tool changes it.
 * It counts as a snapshot while its status is 'active' and until expiresAt passes.
 */
data class NoteSnapshotEntity(
    val id: Long = 0,
    val noteId: Long,
    val toolName: String,
    val title: String,
    val content: ByteArray,
    val createdAt: Long,
    val expiresAt: Long,
    val status: String
)
