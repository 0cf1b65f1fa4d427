/*
 * Declares storage for chat ids keyed by note id and session key, with deletes by pair, by note or
 * all.
 */
package com.miui.notes.storage.repository

interface ExternalSessionRepository {
    suspend fun getChatId(noteId: Long, sessionKey: String): String?
    suspend fun saveChatId(noteId: Long, sessionKey: String, chatId: String)
    suspend fun deleteSession(noteId: Long, sessionKey: String)
    suspend fun deleteByNoteId(noteId: Long)
    suspend fun deleteAllSessions()
}
