/*
 * Pairs a note with the collections it belongs to.
 */
package com.miui.notes.storage.entity

data class NoteWithCollections(
    val note: NoteEntity,
    val collections: List<CollectionEntity>
)
