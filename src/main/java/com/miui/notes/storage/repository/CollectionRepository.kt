/*
 * Declares the operations on collections. A collection is a named group with an optional summary,
 * and notes join and leave it through relation records, so one note can sit in several
 * collections. Writes are suspend calls. Reads come in two shapes: Flow streams to observe, and
 * suspend one-shot lookups, with List twins such as getNotesInCollectionList beside
 * getNotesInCollection.
 */
package com.miui.notes.storage.repository

import com.miui.notes.storage.entity.CollectionEntity
import com.miui.notes.storage.entity.CollectionWithNoteCount
import com.miui.notes.storage.entity.CollectionWithNotes
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.NoteWithCollections

import kotlinx.coroutines.flow.Flow

interface CollectionRepository {
    /**
     * summary defaults to null, so callers may pass only a name; the Long is whatever the
     * implementation's insert returns.
     */
    suspend fun createCollection(name: String, summary: String? = null): Long
    suspend fun updateCollectionName(collectionId: Long, name: String)
    suspend fun updateSummary(collectionId: Long, summary: String)
    suspend fun deleteCollection(collectionId: Long)
    suspend fun deleteCollections(collectionIds: List<Long>)
    suspend fun addNoteToCollection(collectionId: Long, noteId: Long)
    suspend fun removeNoteFromCollection(collectionId: Long, noteId: Long)
    suspend fun addNotesToCollection(collectionId: Long, noteIds: List<Long>)
    suspend fun removeNotesFromCollection(collectionId: Long, noteIds: List<Long>)
    fun getAllCollections(): Flow<List<CollectionEntity>>
    fun getAllCollectionsWithNoteCount(): Flow<List<CollectionWithNoteCount>>
    fun getNotesInCollection(collectionId: Long): Flow<List<NoteEntity>>
    /**
     * A null result means no row matched; the two nullable lookups after it follow the same rule.
     */
    suspend fun getCollectionById(collectionId: Long): CollectionEntity?
    suspend fun getCollectionWithNotes(collectionId: Long): CollectionWithNotes?
    suspend fun getNoteWithCollections(noteId: Long): NoteWithCollections?
    suspend fun getCollectionsByNoteId(noteId: Long): List<CollectionEntity>
    suspend fun getNotesInCollectionList(collectionId: Long): List<NoteEntity>
    suspend fun getNoteIdsByCollectionId(collectionId: Long): List<Long>
    suspend fun getNoteCount(collectionId: Long): Int
}
