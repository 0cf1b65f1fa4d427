/*
 * Holds a JSON payload with its dependency sync id and retry count; createdAt defaults to
 * construction time in milliseconds.
 */
package com.miui.notes.storage.entity

data class SyncOrphanEntry(
    val id: Long = 0,
    val entityType: String,
    val jsonPayload: String,
    val dependencySyncId: String,
    val retryCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
)
