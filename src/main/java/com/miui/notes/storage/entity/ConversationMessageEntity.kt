/*
 * Records one conversation message for a note: a role, plus content and tool fields that may be
 * null.
 */
package com.miui.notes.storage.entity

data class ConversationMessageEntity(
    val id: Long = 0,
    val noteId: Long,
    val role: String,
    val content: String?,
    val toolCalls: String?,
    val toolCallId: String?,
    val toolName: String?,
    val timestamp: Long
)
