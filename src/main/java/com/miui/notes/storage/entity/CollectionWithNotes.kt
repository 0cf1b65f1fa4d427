/*
 * Pairs one CollectionEntity with a list of NoteEntity values.
 */
package com.miui.notes.storage.entity

data class CollectionWithNotes(
    val collection: CollectionEntity,
    val notes: List<NoteEntity>
)
