package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.OnConflictStrategy
import com.miui.notes.storage.entity.ExternalSessionEntity

/**
 * DAO for external session mappings (sceneType => chatId).
 *
 * 第三方会话映射（sceneType => chatId）的数据访问对象。
 */
@Dao
interface ExternalSessionDao {
	/**
	 * Returns null when no row matches; LIMIT 1 gives at most one mapping per note and scene.
	 */
	@androidx.room.Query("SELECT * FROM external_sessions WHERE noteId = :noteId AND sceneType = :sceneType LIMIT 1")
	suspend fun getSession(noteId: Long, sceneType: String): ExternalSessionEntity?

	@androidx.room.Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun upsert(entity: ExternalSessionEntity)

	@androidx.room.Query("DELETE FROM external_sessions WHERE noteId = :noteId AND sceneType = :sceneType")
	suspend fun deleteSession(noteId: Long, sceneType: String)

	/**
	 * Removes every scene mapping of the note, not just one sceneType.
	 */
	@androidx.room.Query("DELETE FROM external_sessions WHERE noteId = :noteId")
	suspend fun deleteByNoteId(noteId: Long)

	@androidx.room.Query("DELETE FROM external_sessions")
	suspend fun deleteAllSessions()
}
