/*
 * Keeps one chat id per note id and session key pair through ExternalSessionDao, storing the
 * session key in the entity's sceneType field.
 */
package com.miui.notes.storage.repository

import com.miui.notes.storage.dao.ExternalSessionDao
import com.miui.notes.storage.entity.ExternalSessionEntity

class ExternalSessionRepositoryImpl(
    private val dao: ExternalSessionDao
) : ExternalSessionRepository {

    /**
     * Null when no session row exists for the pair.
     */
    override suspend fun getChatId(noteId: Long, sessionKey: String): String? {
        return dao.getSession(noteId, sessionKey)?.chatId
    }

    /**
     * Reads any existing row first so an update keeps its id and createdAt. A new pair gets id 0
     * and createdAt now, and updatedAt is now in both cases. The read and the upsert are two
     * separate DAO calls.
     */
    override suspend fun saveChatId(noteId: Long, sessionKey: String, chatId: String) {
        val now = System.currentTimeMillis()
        val existing = dao.getSession(noteId, sessionKey)
        dao.upsert(
            ExternalSessionEntity(
                id = existing?.id ?: 0,
                noteId = noteId,
                sceneType = sessionKey,
                chatId = chatId,
                createdAt = existing?.createdAt ?: now,
                updatedAt = now
            )
        )
    }

    override suspend fun deleteSession(noteId: Long, sessionKey: String) {
        dao.deleteSession(noteId, sessionKey)
    }

    override suspend fun deleteByNoteId(noteId: Long) {
        dao.deleteByNoteId(noteId)
    }

    override suspend fun deleteAllSessions() {
        dao.deleteAllSessions()
    }
}
