/*
 * Declares the reads and writes on the audio_summaries table, keyed by audio file name or by note
 * id. Suspend members suspend the caller, while the members ending in Sync return directly and
 * block the calling thread.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.notes.storage.entity.AudioSummaryEntity

@Dao
interface AudioSummaryDao {
    @Query("SELECT EXISTS(SELECT 1 FROM audio_summaries WHERE audioFileName = :audioFileName)")
    fun existsByAudioFileNameSync(audioFileName: String): Boolean

    @Query("SELECT * FROM audio_summaries WHERE audioFileName = :audioFileName")
    suspend fun getByAudioFileName(audioFileName: String): AudioSummaryEntity?

    @Query("SELECT * FROM audio_summaries WHERE noteId = :noteId")
    suspend fun getSummaryByNoteId(noteId: Long): AudioSummaryEntity?

    @Query("SELECT * FROM audio_summaries WHERE noteId = :noteId")
    suspend fun getByNoteId(noteId: Long): List<AudioSummaryEntity>

    /**
     * REPLACE makes an insert that collides with a stored row overwrite that row instead of
     * failing, so this serves both insert and update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: AudioSummaryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertSync(entity: AudioSummaryEntity)

    /**
     * Removes every summary of the note; a note with no rows is not an error.
     */
    @Query("DELETE FROM audio_summaries WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: Long)

    @Query("DELETE FROM audio_summaries WHERE audioFileName = :audioFileName")
    suspend fun deleteByAudioFileName(audioFileName: String)

    /**
     * Returns all rows with no ordering, as a blocking call.
     */
    @Query("SELECT * FROM audio_summaries")
    fun getAllSync(): List<AudioSummaryEntity>
}
