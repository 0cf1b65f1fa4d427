/*
 * Declares the blocking calls that check for, insert and list conversation messages; the backup
 * listing comes back grouped by note, oldest message first within each note.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.notes.storage.entity.ConversationMessageEntity

/**
 * The AI conversation messages of notes, as backup and restore read and write them.
 */
@Dao
interface ConversationMessageDao {
    /**
     * IS rather than = lets a null toolCallId match a row whose toolCallId is NULL, so a message
     * without a tool call can still be found as a duplicate.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM conversation_messages WHERE noteId = :noteId AND timestamp = :timestamp AND role = :role AND toolCallId IS :toolCallId)")
    fun hasConversationMessage(noteId: Long, timestamp: Long, role: String, toolCallId: String?): Boolean

    @Insert
    fun insertConversationMessage(message: ConversationMessageEntity): Long

    @Query("SELECT * FROM conversation_messages ORDER BY noteId ASC, timestamp ASC")
    fun getConversationMessagesForBackup(): List<ConversationMessageEntity>
}
