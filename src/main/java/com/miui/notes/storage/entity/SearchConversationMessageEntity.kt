/*
 * Room entity for one message in a search session's conversation, holding a role, optional content
 * and tool-call fields, and a timestamp.
 */
package com.miui.notes.storage.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a session row also deletes its messages through the cascade, and the sessionId index
 * serves lookups by session.
 */
@Entity(
    tableName = "search_conversation_messages",
    foreignKeys = [ForeignKey(
        entity = SearchSessionEntity::class,
        parentColumns = ["id"],
        childColumns = ["sessionId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("sessionId")]
)
data class SearchConversationMessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long,
    val role: String,
    val content: String?,
    val toolCalls: String?,
    val toolCallId: String?,
    val toolName: String?,
    val timestamp: Long
)
