/*
 * Declares Room operations on sync_orphan_queue, whose rows carry an entity type, a JSON payload,
 * a dependencySyncId lookup key and a retry counter.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.notes.storage.entity.SyncOrphanEntry

@Dao
interface SyncOrphanDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: SyncOrphanEntry): Long

    @Query("SELECT * FROM sync_orphan_queue WHERE dependencySyncId = :dependencySyncId")
    suspend fun findByDependency(dependencySyncId: String): List<SyncOrphanEntry>

    /**
     * Oldest entries come first.
     */
    @Query("SELECT * FROM sync_orphan_queue ORDER BY createdAt ASC")
    suspend fun getAll(): List<SyncOrphanEntry>

    @Query("UPDATE sync_orphan_queue SET retryCount = retryCount + 1 WHERE id = :id")
    suspend fun incrementRetry(id: Long)

    @Query("DELETE FROM sync_orphan_queue WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * Deletes every entry whose retryCount has reached maxRetries, 3 by default, and returns how
     * many rows went; an entry incremented three times is removed.
     */
    @Query("DELETE FROM sync_orphan_queue WHERE retryCount >= :maxRetries")
    suspend fun deleteExceededRetries(maxRetries: Int = 3): Int

    @Query("DELETE FROM sync_orphan_queue")
    suspend fun deleteAll()
}
