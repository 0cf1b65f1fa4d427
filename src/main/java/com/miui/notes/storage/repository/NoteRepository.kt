/*
 * Declares the note storage contract: Flow-returning members give streams that callers collect for
 * ongoing updates, while suspend members return one result per call. Documents are NoteEntity
 * values addressed by a Long id or a String uuid, and derived documents are tied to a parent id.
 * Bulk state changes take a Set of ids, so duplicate ids collapse before the call.
 */
package com.miui.notes.storage.repository

import com.miui.notes.storage.entity.NoteEntity
import kotlinx.coroutines.flow.Flow

/**
 * 笔记仓库接口
 */
interface NoteRepository {

    /**
     * Counts are exposed as streams, so observers collect them rather than polling.
     */
    fun getAllNotesCountFlow(): Flow<Int>
    fun getDeletedCountFlow(): Flow<Int>
    fun getUncategorizedCountFlow(): Flow<Int>

    // Main document operations
    fun getAllMainDocuments(): Flow<List<NoteEntity>>
    /**
     * Normal and private lists split the main documents, and the search methods below follow the
     * same split.
     */
    fun getAllNormalMainDocuments(): Flow<List<NoteEntity>>
    fun getAllPrivateMainDocuments(): Flow<List<NoteEntity>>
    fun getDocumentFlow(id: Long): Flow<NoteEntity?>
    suspend fun getDocument(id: Long): NoteEntity?
    suspend fun getDocumentByUuid(uuid: String): NoteEntity?
    fun getDocumentByUuidFlow(uuid: String): Flow<NoteEntity?>
    suspend fun getChildByParentAndCardId(parentId: Long, cardId: String): NoteEntity?
    suspend fun getNotesWithActiveAlerts(): List<NoteEntity>
    suspend fun getNotesWithAudio(limit: Int = 50): List<NoteEntity>
    /**
     * Only title and content are required; every other argument defaults to null, and the call
     * returns a Long.
     */
    suspend fun createMainDocument(
        title: String,
        content: String,
        uuid: String? = null,
        cardId: String? = null,
        noteType: String? = null,
        folderId: Long? = null,
        parentId: Long? = null,
        tags: String? = null,
        reminderTime: Long? = null
    ): Long
    suspend fun updateDocument(entity: NoteEntity)
    /**
     * Unlike updateDocument, this returns a Long to the caller.
     */
    suspend fun saveDocument(entity: NoteEntity): Long
    suspend fun createStandaloneTodo(title: String, content: String): Long
    suspend fun deleteDocument(id: Long)

    // Derived document operations
    suspend fun getDerivedDocumentsList(parentId: Long): List<NoteEntity>
    fun getDerivedDocuments(parentId: Long): Flow<List<NoteEntity>>
    /**
     * Here uuid has no default and must be given, unlike in createMainDocument.
     */
    suspend fun createDerivedDocument(
        parentId: Long,
        title: String,
        content: String,
        uuid: String,
        cardId: String? = null
    ): Long

    // Tag management
    fun getAllTags(): Flow<List<String>>

    // Widget operations
    suspend fun getWidgetId(id: Long): Int?
    suspend fun updateWidgetId(id: Long, widgetId: Int)
    /**
     * The signature allows a null alertDate.
     */
    suspend fun updateAlertDate(id: Long, alertDate: Long?)

    // Private status
    suspend fun updatePrivateStatus(ids: Set<Long>, isPrivate: Boolean)

    // Soft delete operations
    suspend fun softDeleteNotes(ids: Set<Long>)
    /**
     * Soft delete, restore and permanent delete each act on a set of ids, while purgeExpiredNotes
     * selects by a time bound and returns an Int.
     */
    suspend fun restoreNotes(ids: Set<Long>)
    suspend fun permanentDeleteNotes(ids: Set<Long>)

    // Pin operations
    suspend fun batchUpdatePinStatus(ids: Set<Long>, pinned: Boolean)

    // Permanent deletion of expired notes
    suspend fun purgeExpiredNotes(before: Long): Int

    // Get deleted notes
    fun getDeletedDocuments(): Flow<List<NoteEntity>>

    // Unified search methods
    suspend fun searchDocuments(query: String, limit: Int = 20): List<NoteEntity>
    /**
     * Tag, type and time searches default to 50 results, and text searches default to 20.
     */
    suspend fun searchByTag(tag: String, limit: Int = 50): List<NoteEntity>
    suspend fun searchByNoteType(noteType: String, limit: Int = 50): List<NoteEntity>
    suspend fun searchByTimeRange(start: Long, end: Long, limit: Int = 50): List<NoteEntity>

    // Normal-only search methods
    suspend fun searchNormalDocuments(query: String, limit: Int = 20): List<NoteEntity>
    suspend fun searchNormalByTag(tag: String, limit: Int = 50): List<NoteEntity>
    suspend fun searchNormalByNoteType(noteType: String, limit: Int = 50): List<NoteEntity>
    suspend fun searchNormalByTimeRange(start: Long, end: Long, limit: Int = 50): List<NoteEntity>

    // Private-only search method
    suspend fun searchPrivateDocuments(query: String, limit: Int = 20): List<NoteEntity>

    // Search with time range filter
    suspend fun searchWithTimeRange(query: String, start: Long, end: Long, limit: Int = 50): List<NoteEntity>
}
