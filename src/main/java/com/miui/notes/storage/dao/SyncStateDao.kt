/*
 * Declares Room queries on sync_state, which they treat as a single row with id 1; the updates
 * that return Int give the rows changed, so 0 means that row does not exist yet and upsert can
 * create it.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.notes.storage.entity.SyncStateEntity

@Dao
interface SyncStateDao {
    @Query("SELECT * FROM sync_state WHERE id = 1")
    suspend fun get(): SyncStateEntity?

    @Query("UPDATE sync_state SET sync_status = :syncStatus, last_error_message = :errorMessage WHERE id = 1")
    suspend fun updateSyncProgress(syncStatus: String, errorMessage: String): Int

    /**
     * Overwrites every sync field at once and sets last_error_message back to NULL.
     */
    @Query("UPDATE sync_state SET sync_id = :syncId, sync_tag = :syncTag, last_sync_time = :lastSyncTime, account_folder_id = :folderId, sync_status = :state, push_error_dirty = :dirty, last_error_message = NULL, retry_count = :retryCount, pushed_note_ref_version = :version WHERE id = 1")
    suspend fun updateSyncFields(syncId: String, syncTag: String, lastSyncTime: Long, folderId: String, state: Int, dirty: Boolean, retryCount: Int, version: Long): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(state: SyncStateEntity)

    /**
     * Removes the row entirely, after which the id 1 updates change nothing until upsert runs
     * again.
     */
    @Query("DELETE FROM sync_state")
    suspend fun deleteAll()

    // Mark guide note as uploaded
    @Query("UPDATE sync_state SET guide_note_uploaded = 1 WHERE id = 1")
    suspend fun markGuideNoteUploaded()
}
