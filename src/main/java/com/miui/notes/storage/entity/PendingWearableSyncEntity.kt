/*
 * Room entity for audio files from a wearable waiting to sync, with the id generated on insert;
 * source and deviceType also carry SQL column defaults for inserts that omit them.
 */
package com.miui.notes.storage.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_wearable_sync")
data class PendingWearableSyncEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    
    val audioPath: String,
    @ColumnInfo(defaultValue = "'example_bluetooth'")
    val source: String,
    val sha1: String?,
    @ColumnInfo(defaultValue = "0")
    val deviceType: Int = 0,
    val createdAt: Long
)
