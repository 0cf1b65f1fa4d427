/*
 * Declares the Room table that holds sync progress and failure counters, one row per key.
 */
package com.miui.notes.storage.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every column has a default, so SyncStateEntity() alone describes a first sync with no failures.
 */
@Entity(tableName = "sync_state")
data class SyncStateEntity(
    @PrimaryKey val key: String = "default",
    val syncTag: String = "",
    val syncExtraInfo: String = "",
    val lastSyncTime: Long = 0,
    val lastSyncResult: String = "",
    val consecutiveFailures: Int = 0,
    val isFirstSync: Boolean = true,
    val syncCount: Int = 0,
    val rateLimitedUntil: Long = 0,
    val guideNoteUploaded: Boolean = false
)
