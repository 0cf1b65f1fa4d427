/*
 * Holds one note row's id, content, privacy flag and update time.
 */
package com.miui.notes.storage.entity

data class PendingAudioPlaceholderRow(
    val id: Long,
    val content: String,
    val isPrivate: Boolean,
    val updatedAt: Long
)
