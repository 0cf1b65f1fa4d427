/*
 * Records an attachment download that failed, with its owner, file, attempt times, failure count
 * and optional last error.
 */
package com.miui.notes.storage.entity

data class AttachmentDownloadFailureEntity(
    val id: Long = 0L,
    val ownerLocalId: Long,
    val digest: String,
    val mimeType: String,
    val fileId: String,
    val fileSize: Long = 0L,
    val addedAt: Long,
    val lastAttemptAt: Long,
    val failCount: Int,
    val lastError: String? = null
)
