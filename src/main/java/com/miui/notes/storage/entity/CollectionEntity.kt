/*
 * Room table of named collections.
 */
package com.miui.notes.storage.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Both timestamps default to the current time but read the clock separately, so on a new row they
 * can differ slightly.
 */
@Entity(tableName = "collections")
data class CollectionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val description: String? = null,
    val summary: String? = null,
    val coverImageUrl: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
