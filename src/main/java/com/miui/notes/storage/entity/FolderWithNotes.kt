/*
 * Bundles one FolderEntity with a list of NoteEntity values as a single value.
 */
package com.miui.notes.storage.entity

data class FolderWithNotes(
    val folder: FolderEntity,
    val notes: List<NoteEntity>
)
