/*
 * Declares the Room queries and inserts for search sessions and for the two message tables that
 * point at a session through sessionId. Sessions are read two ways: as a live list ordered by last
 * update, or once, ordered by creation, for backup. Messages are read one session at a time. Every
 * insert uses REPLACE, so a row whose key already exists is overwritten instead of failing.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.notes.storage.entity.SearchConversationMessageEntity
import com.miui.notes.storage.entity.SearchSessionEntity
import com.miui.notes.storage.entity.SearchSessionMessageEntity
import kotlinx.coroutines.flow.Flow

/**
 * The saved AI-search sessions.
 */
@Dao
interface SearchSessionDao {
    @Query("SELECT * FROM search_sessions ORDER BY updatedAt DESC")
    fun observeSearchSessions(): Flow<List<SearchSessionEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchSession(session: SearchSessionEntity): Long

    /**
     * Matches title and createdAt together, not the id; an empty table yields false.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM search_sessions WHERE title = :title AND createdAt = :createdAt)")
    fun hasSearchSession(title: String, createdAt: Long): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSearchSessionSync(session: SearchSessionEntity): Long

    /**
     * Blocking, unlike insertSearchSession; the whole list is written in one call.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSearchSessionMessages(messages: List<SearchSessionMessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSearchConvMessages(messages: List<SearchConversationMessageEntity>)

    @Query("SELECT * FROM search_sessions ORDER BY createdAt ASC")
    fun getSearchSessionsForBackup(): List<SearchSessionEntity>

    @Query("SELECT * FROM search_session_messages WHERE sessionId = :sessionId ORDER BY orderIndex ASC")
    fun getSearchSessionMessages(sessionId: Long): List<SearchSessionMessageEntity>

    @Query("SELECT * FROM search_conversation_messages WHERE sessionId = :sessionId ORDER BY timestamp ASC")
    fun getSearchConvMessages(sessionId: Long): List<SearchConversationMessageEntity>
}
