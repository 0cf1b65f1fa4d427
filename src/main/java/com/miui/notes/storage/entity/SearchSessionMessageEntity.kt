/*
 * Room entity for one message shown in a search session, tied to its parent session with cascade
 * delete and an index on sessionId.
 */
package com.miui.notes.storage.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "search_session_messages",
    foreignKeys = [ForeignKey(
        entity = SearchSessionEntity::class,
        parentColumns = ["id"],
        childColumns = ["sessionId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("sessionId")]
)
/**
 * linkedNoteIds and stepsJson default to the text "[]", an empty JSON array, so they are never
 * null, and orderIndex keeps the message position apart from the generated id.
 */
data class SearchSessionMessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long,
    val type: String,
    val text: String,
    val linkedNoteIds: String = "[]",
    val stepsJson: String = "[]",
    val folderName: String? = null,
    val imageLocalPaths: String? = null,
    val orderIndex: Int,
    val timestamp: Long
)
