/*
 * Declares reads and writes on chat_items, each scoped to one note id except the two whole-table
 * Sync calls. Reads order by id ascending; the observe call returns a Flow that re-emits when the
 * table changes, while the get calls return one snapshot.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.notes.storage.entity.ChatItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatHistoryDao {
    @Query("SELECT * FROM chat_items WHERE noteId = :noteId ORDER BY id ASC")
    fun observeChatItemsByNoteId(noteId: Long): Flow<List<ChatItemEntity>>

    @Query("SELECT * FROM chat_items WHERE noteId = :noteId ORDER BY id ASC")
    suspend fun getChatItemsByNoteId(noteId: Long): List<ChatItemEntity>

    /**
     * REPLACE overwrites a row with a colliding key, and the returned Long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatItem(item: ChatItemEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChatItemSync(item: ChatItemEntity): Long

    /**
     * Items are matched by noteId, timestamp and type, not id, so every item sharing them is
     * updated. The result is the number of rows changed, and 0 means nothing matched.
     */
    @Query("UPDATE chat_items SET isCompleted = :isCompleted, metadataJson = :metadataJson WHERE noteId = :noteId AND timestamp = :timestamp AND type = :type")
    suspend fun updateChatItemState(noteId: Long, timestamp: Long, type: String, isCompleted: Boolean, metadataJson: String?): Int

    /**
     * Both noteId and id must match, so an id that belongs to another note is left alone.
     */
    @Query("DELETE FROM chat_items WHERE noteId = :noteId AND id = :id")
    suspend fun deleteChatItem(noteId: Long, id: Long)

    @Query("DELETE FROM chat_items WHERE noteId = :noteId")
    suspend fun deleteChatItemsByNoteId(noteId: Long)

    /**
     * Checks the same noteId, timestamp and type combination that updateChatItemState matches on.
     */
    @Query(
        "SELECT EXISTS(" +
            "SELECT 1 FROM chat_items WHERE noteId = :noteId AND timestamp = :timestamp AND type = :type" +
            ")",
    )
    fun existsSync(noteId: Long, timestamp: Long, type: String): Boolean

    @Query("SELECT * FROM chat_items")
    fun getAllChatItemsSync(): List<ChatItemEntity>

    /**
     * Moves all items from one note id to another and returns how many rows moved, which is 0 if
     * the old note had none.
     */
    @Query("UPDATE chat_items SET noteId = :newNoteId WHERE noteId = :oldNoteId")
    suspend fun updateNoteId(oldNoteId: Long, newNoteId: Long): Int
}
