package com.miui.notes.storage.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate one on insert.
 */
@Entity(tableName = "todo_mappings")
data class TodoMappingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val noteEntityId: Long,
    val todoId: Long,
    val todoSyncId: Long = 0,
    val lastSyncedContent: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
