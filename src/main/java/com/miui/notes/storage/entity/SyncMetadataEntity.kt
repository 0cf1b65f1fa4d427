package com.miui.notes.storage.entity

/**
 * Sync state of a single local entity.
 */
data class SyncMetadataEntity(
    val id: Long = 0,
    val entityType: String,
    val localId: Long,
    val uuid: String,
    val syncId: Long = 0,
    val syncTag: String = "",
    val version: Int = 0,
    val isDirty: Boolean = true,
    val lastSyncedAt: Long = 0,
    val lastSyncedTimestamp: Long = 0,
    val legacySyncId: Long? = null,
    val pushFailedAt: Long = 0,
    val lastSyncedContentHash: String = "",
)
