/*
 * Holds a collection's fields plus a noteCount, with description, summary and cover URL nullable.
 */
package com.miui.notes.storage.entity

data class CollectionWithNoteCount(
    val id: Long,
    val name: String,
    val description: String?,
    val summary: String?,
    val coverImageUrl: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val noteCount: Int
)
