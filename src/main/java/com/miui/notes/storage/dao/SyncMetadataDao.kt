/*
 * Declares the Room queries over sync_metadata, where each row tracks one local entity by
 * entity_type and local_id, with a dirty flag, last sync id and tag, timestamps and a push attempt
 * count. markDirty and markDirtyAndResetRetry set is_dirty, markSynced and markSyncedCas clear it
 * and reset the retry fields, and markPushFailed counts a failed push. The alignment queries
 * compare these rows with the folders and documents tables and with their own timestamps to find
 * metadata that disagrees with the data.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.miui.notes.storage.entity.SyncMetadataEntity

/**
 * Sync Metadata DAO
 */
@Dao
interface SyncMetadataDao {
    // ===== CRUD Operations =====

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: SyncMetadataEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<SyncMetadataEntity>)

    @Update
    suspend fun update(entity: SyncMetadataEntity)

    @Query("SELECT * FROM sync_metadata WHERE entity_type = :type AND local_id = :id")
    suspend fun get(type: String, id: Long): SyncMetadataEntity?

    @Query("SELECT * FROM sync_metadata WHERE entity_type = :type AND sync_id = :syncId")
    suspend fun getBySyncId(type: String, syncId: Long): SyncMetadataEntity?

    @Query("SELECT * FROM sync_metadata WHERE entity_type = :type AND sync_id = :legacySyncId LIMIT 1")
    suspend fun getByLegacySyncId(type: String, legacySyncId: Long): SyncMetadataEntity?

    @Query("SELECT * FROM sync_metadata WHERE uuid = :uuid")
    suspend fun getByUuid(uuid: String): SyncMetadataEntity?

    @Query("SELECT * FROM sync_metadata WHERE entity_type = :type")
    suspend fun getAllByType(type: String): List<SyncMetadataEntity>

    /**
     * Returns every row of the type still flagged dirty; an empty list means nothing is pending.
     */
    @Query("SELECT * FROM sync_metadata WHERE is_dirty = 1 AND entity_type = :type")
    suspend fun getAllDirty(type: String): List<SyncMetadataEntity>

    /**
     * Narrows getAllDirty to one local_id and still returns a list, which is empty when that
     * entity is clean or has no row.
     */
    @Query("SELECT * FROM sync_metadata WHERE is_dirty = 1 AND entity_type = :type AND local_id = :id")
    suspend fun getDirty(type: String, id: Long): List<SyncMetadataEntity>

    /**
     * Counts every row of the type, dirty or not.
     */
    @Query("SELECT COUNT(*) FROM sync_metadata WHERE entity_type = :type")
    suspend fun countSynced(type: String): Int

    @Query("SELECT COUNT(*) FROM sync_metadata WHERE is_dirty = 1 AND entity_type = :type")
    suspend fun countDirty(type: String): Int

    /**
     * Sets the flag only; push_attempt_count keeps its value, unlike markDirtyAndResetRetry below.
     */
    @Query("UPDATE sync_metadata SET is_dirty = 1 WHERE entity_type = :type AND local_id = :id")
    suspend fun markDirty(type: String, id: Long)

    /**
     * Resetting push_attempt_count to 0 restarts the count that markPushFailed increments.
     */
    @Query("UPDATE sync_metadata SET is_dirty = 1, push_attempt_count = 0 WHERE entity_type = :type AND local_id = :id")
    suspend fun markDirtyAndResetRetry(type: String, id: Long)

    /**
     * Clears the flag and stores the sync id, tag and time; push_attempt_count and last_pushed_at
     * return to 0, so a later markPushFailed counts from 1.
     */
    @Transaction
    @Query("UPDATE sync_metadata SET is_dirty = 0, last_sync_id = :syncId, sync_tag = :syncTag, last_synced_timestamp = :timestamp, push_attempt_count = 0, last_pushed_at = 0 WHERE entity_type = :type AND local_id = :id")
    suspend fun markSynced(type: String, id: Long, syncId: Long, syncTag: String, timestamp: Long)

    /**
     * Same as markSynced but only when last_modified_timestamp is at most expectedVersion,
     * returning the rows changed. Example: with last_modified_timestamp 5 and expectedVersion 5
     * the row is cleared and 1 is returned; if it has become 6, 0 is returned and the row stays
     * dirty.
     */
    @Transaction
    @Query("UPDATE sync_metadata SET is_dirty = 0, last_sync_id = :syncId, sync_tag = :syncTag, last_synced_timestamp = :timestamp, push_attempt_count = 0, last_pushed_at = 0 WHERE entity_type = :type AND local_id = :id AND last_modified_timestamp <= :expectedVersion")
    suspend fun markSyncedCas(type: String, id: Long, syncId: Long, syncTag: String, timestamp: Long, expectedVersion: Int): Int

    /**
     * Records the sync id, tag and time and resets the retry fields but leaves is_dirty, so the
     * row still appears in getAllDirty.
     */
    @Transaction
    @Query("UPDATE sync_metadata SET last_sync_id = :syncId, sync_tag = :syncTag, last_synced_timestamp = :timestamp, push_attempt_count = 0, last_pushed_at = 0 WHERE entity_type = :type AND local_id = :id")
    suspend fun markSyncedButKeepDirty(type: String, id: Long, syncId: Long, syncTag: String, timestamp: Long)

    /**
     * Each call adds one to push_attempt_count and stamps last_pushed_at; the markSynced queries
     * and markDirtyAndResetRetry set the count back to 0.
     */
    @Query("UPDATE sync_metadata SET push_attempt_count = push_attempt_count + 1, last_pushed_at = :timestamp WHERE entity_type = :type AND local_id = :id")
    suspend fun markPushFailed(type: String, id: Long, timestamp: Long)

    /**
     * Changes only the stored content hash; like the single-column updates below, it does nothing
     * when no row matches type and id.
     */
    @Query("UPDATE sync_metadata SET last_synced_content_hash = :contentHash WHERE entity_type = :type AND local_id = :id")
    suspend fun updateLastSyncedContentHash(type: String, id: Long, contentHash: String)

    @Query("UPDATE sync_metadata SET last_synced_timestamp = :timestamp WHERE entity_type = :type AND local_id = :id")
    suspend fun updateLastSyncedTimestamp(type: String, id: Long, timestamp: Long)

    @Query("UPDATE sync_metadata SET last_sync_id = :syncId, sync_tag = :syncTag WHERE entity_type = :type AND local_id = :id")
    suspend fun updateSyncIdAndTag(type: String, id: Long, syncId: Long, syncTag: String)

    @Query("DELETE FROM sync_metadata WHERE entity_type = :type AND local_id = :id")
    suspend fun delete(type: String, id: Long)

    /**
     * Runs the same DELETE as delete, wrapped in a transaction.
     */
    @Transaction
    @Query("DELETE FROM sync_metadata WHERE entity_type = :type AND local_id = :id")
    suspend fun clearSyncInfo(type: String, id: Long)

    @Query("DELETE FROM sync_metadata")
    suspend fun deleteAll()

    // ===== ENTITY ALIGNMENT QUERIES =====

    @Query("SELECT sync_metadata.local_id FROM sync_metadata WHERE sync_metadata.entity_type = 'folder' AND sync_metadata.local_id NOT IN (SELECT id FROM folders)")
    suspend fun findFolderIdsNotInSyncMetadata(): List<Long>

    /**
     * Folder rows whose last_modified_timestamp is past last_synced_timestamp while is_dirty is
     * still 0, that is, changed but not flagged.
     */
    @Query("SELECT sync_metadata.local_id FROM sync_metadata WHERE sync_metadata.entity_type = 'folder' AND sync_metadata.is_dirty = 0 AND sync_metadata.last_modified_timestamp > sync_metadata.last_synced_timestamp")
    suspend fun findModifiedFolderButNotDirty(): List<Long>

    @Query("SELECT sync_metadata.local_id FROM sync_metadata WHERE sync_metadata.entity_type = 'document' AND sync_metadata.local_id NOT IN (SELECT id FROM documents)")
    suspend fun findDocumentIdsNotInSyncMetadata(): List<Long>

    /**
     * Orphaned document metadata: document was deleted but still exists in sync_metadata.
     * Returns all metadata where local_id no longer exists in documents table.
     */
    @Query("SELECT * FROM sync_metadata WHERE entity_type = 'document' AND local_id NOT IN (SELECT id FROM documents)")
    suspend fun findOrphanDocumentMetadata(): List<SyncMetadataEntity>

    /**
     * Orphaned folder metadata: folder was deleted but still exists in sync_metadata.
     * Returns all metadata where local_id no longer exists in folders table.
     */
    @Query("SELECT * FROM sync_metadata WHERE entity_type = 'folder' AND local_id NOT IN (SELECT id FROM folders)")
    suspend fun findOrphanFolderMetadata(): List<SyncMetadataEntity>

    /**
     * Document counterpart of findModifiedFolderButNotDirty: edits newer than the last sync whose
     * row never had is_dirty set.
     */
    @Query("""
        SELECT sync_metadata.local_id FROM sync_metadata 
        WHERE sync_metadata.entity_type = 'document' AND sync_metadata.is_dirty = 0 
        AND sync_metadata.last_modified_timestamp > sync_metadata.last_synced_timestamp
    """)
    suspend fun findModifiedButNotDirty(): List<Long>

    /**
     * Any positive documents.deletedAt counts as soft-deleted; rows already flagged dirty are left
     * out.
     */
    @Query("""
        SELECT sync_metadata.local_id FROM sync_metadata 
        INNER JOIN documents ON sync_metadata.local_id = documents.id
        WHERE sync_metadata.entity_type = 'document' AND documents.deletedAt > 0 
        AND sync_metadata.is_dirty = 0
    """)
    /**
     * The inner join keeps only documents whose row still exists and has deletedAt set. Metadata
     * for documents removed from the table is returned by findOrphanDocumentMetadata instead.
     */
    suspend fun findSoftDeletedButNotDirty(): List<Long>

    /**
     * Returns each local_id that has more than one row for the type, such as two document rows
     * with local_id 12; get returns only a single entity for such a pair.
     */
    @Query("SELECT sync_metadata.local_id FROM sync_metadata WHERE sync_metadata.entity_type = :type GROUP BY sync_metadata.local_id HAVING COUNT(*) > 1")
    suspend fun findDuplicateLocalIds(type: String): List<Long>

    // ===== NOTE STATISTICS =====

    /**
     * Count of synced main notes (not voice notes).
     * 
     * Voice notes are identified by syncId prefix "voice_".
     */
    @Query("""
        SELECT COUNT(*) FROM sync_metadata 
        WHERE entity_type = :type 
        AND is_dirty = 0 
        AND last_synced_timestamp > 0 
        AND CAST(last_sync_id AS TEXT) NOT LIKE 'voice_%'
    """)
    /**
     * last_synced_timestamp > 0 leaves out rows never stamped by a sync, and last_sync_id is cast
     * to text so the LIKE prefix match can apply.
     */
    suspend fun countSyncedMainNotes(type: String): Int

    /**
     * Count of locally modified notes that need sync (excluding voice notes).
     * 
     * A note needs sync if: is_dirty = 1 OR (last_modified > last_synced)
     */
    @Query("""
        SELECT COUNT(*) FROM sync_metadata 
        WHERE entity_type = :type 
        AND (is_dirty = 1 OR last_modified_timestamp > last_synced_timestamp)
        AND CAST(last_sync_id AS TEXT) NOT LIKE 'voice_%'
    """)
    /**
     * Unlike countDirty, a row counts here even with is_dirty 0 when its modification time is past
     * its last sync.
     */
    suspend fun countDirtyMainNotes(type: String): Int
}
