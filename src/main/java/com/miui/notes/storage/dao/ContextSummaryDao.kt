/*
 * Room queries for per-note context summaries keyed by noteId: the lookup returns null when a note
 * has none, inserts replace any conflicting row so they act as upserts, and the Sync variants
 * block the calling thread.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.notes.storage.entity.ContextSummaryEntity

@Dao
interface ContextSummaryDao {
    @Query("SELECT * FROM context_summaries WHERE noteId = :noteId")
    suspend fun getSummaryByNoteId(noteId: Long): ContextSummaryEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSummary(summary: ContextSummaryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertSummarySync(summary: ContextSummaryEntity)

    @Query("SELECT * FROM context_summaries")
    fun getAllSummariesSync(): List<ContextSummaryEntity>

    @Query("DELETE FROM context_summaries WHERE noteId = :noteId")
    suspend fun deleteSummaryByNoteId(noteId: Long)
}
