/*
 * Room entity for a search session, the parent row that both message tables point to by id and are
 * cascade-deleted with.
 */
package com.miui.notes.storage.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_sessions")
data class SearchSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val scopeNoteIds: String? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val messageCount: Int = 0
)
