/*
 * Pairs a collection with a note; addedAt defaults to the current epoch milliseconds.
 */
package com.miui.notes.storage.entity

data class CollectionNoteRelation(
    val collectionId: Long,
    val noteId: Long,
    val addedAt: Long = System.currentTimeMillis()
)
