package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.miui.notes.storage.entity.PendingWearableSyncEntity

/**
 * Recordings a wearable handed over while its auto-note switch was off, kept until the user turns it on.
 */
@Dao
interface PendingWearableSyncDao {
    /**
     * The new row's id, or -1 when a row with the same sha1 is already waiting.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPending(entity: PendingWearableSyncEntity): Long
}
