/*
 * Holds one folder's stored fields; both timestamps default to the current time in milliseconds,
 * and legacyId and deletedAt default to null.
 */
package com.miui.notes.storage.entity

data class FolderEntity(
    val id: Long = 0,
    val name: String,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val legacyId: Long? = null,
    val stickAt: Long = 0,
    val sortOrder: Int = 0,
    val deletedAt: Long? = null,
    val deletionTag: Int = 0
)
