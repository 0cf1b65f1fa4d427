/*
 * Room row for chat_history, holding one chat entry tied to a note, with its type and structured
 * parts stored as strings.
 */
package com.miui.notes.storage.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index on note_id then timestamp lets a note's history be read in time order
 * without a full table scan.
 */
@Entity(
    tableName = "chat_history",
    indices = [Index(value = ["note_id", "timestamp"])]
)
data class ChatItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "note_id") val noteId: Long,
    val type: String,
    val text: String,
    val timestamp: Long,
    @ColumnInfo(name = "steps_json") val stepsJson: String? = null,
    @ColumnInfo(name = "is_completed") val isCompleted: Boolean = false,
    @ColumnInfo(name = "image_local_paths") val imageLocalPaths: String? = null,
    @ColumnInfo(name = "metadata_json") val metadataJson: String? = null,
    @ColumnInfo(name = "linked_note_ids", defaultValue = "[]") val linkedNoteIds: String = "[]"
)
