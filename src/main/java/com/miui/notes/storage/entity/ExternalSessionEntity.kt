/*
 * Links a note to an external chatId under a scene type, with creation and update times.
 */
package com.miui.notes.storage.entity

data class ExternalSessionEntity(
    val id: Long = 0,
    val noteId: Long,
    val sceneType: String,
    val chatId: String,
    val createdAt: Long,
    val updatedAt: Long
)
