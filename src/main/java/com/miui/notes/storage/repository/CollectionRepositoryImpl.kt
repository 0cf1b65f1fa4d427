/*
 * Implements CollectionRepository by forwarding each call to CollectionDao, adding no caching,
 * validation or threading of its own. The only work done here is shaping arguments.
 * createCollection wraps name and summary into a new CollectionEntity. The add methods turn note
 * ids into CollectionNoteRelation rows, one per note. Duplicate pairs, cascading on delete and ids
 * that match nothing are therefore handled, or not, by the DAO and the database schema rather than
 * here.
 */
package com.miui.notes.storage.repository

import com.miui.notes.storage.dao.CollectionDao
import com.miui.notes.storage.entity.CollectionEntity
import com.miui.notes.storage.entity.CollectionNoteRelation
import com.miui.notes.storage.entity.CollectionWithNoteCount
import com.miui.notes.storage.entity.CollectionWithNotes
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.NoteWithCollections

import kotlinx.coroutines.flow.Flow

/**
 * The DAO is the only dependency and is supplied by the caller; the class keeps no other state.
 */
class CollectionRepositoryImpl(
    private val collectionDao: CollectionDao,
) : CollectionRepository {

    /**
     * The entity is built from name and summary alone, so its other fields take their constructor
     * defaults; the Long from insertCollection is returned unchanged.
     */
    override suspend fun createCollection(name: String, summary: String?): Long =
        collectionDao.insertCollection(CollectionEntity(name = name, summary = summary))

    override suspend fun updateCollectionName(collectionId: Long, name: String) =
        collectionDao.updateCollectionName(collectionId, name)

    override suspend fun updateSummary(collectionId: Long, summary: String) =
        collectionDao.updateSummary(collectionId, summary)

    override suspend fun deleteCollection(collectionId: Long) =
        collectionDao.deleteCollectionById(collectionId)

    override suspend fun deleteCollections(collectionIds: List<Long>) =
        collectionDao.deleteCollections(collectionIds)

    /**
     * Membership is one CollectionNoteRelation row per pair; adding the same pair twice behaves
     * however the DAO's insert treats conflicts.
     */
    override suspend fun addNoteToCollection(collectionId: Long, noteId: Long) =
        collectionDao.addNoteToCollection(CollectionNoteRelation(collectionId, noteId))

    override suspend fun removeNoteFromCollection(collectionId: Long, noteId: Long) =
        collectionDao.removeNoteFromCollection(collectionId, noteId)

    /**
     * Builds one relation per id, e.g. collection 5 with notes [1, 2] gives (5, 1) and (5, 2), and
     * inserts them in a single DAO call; an empty list passes through as an empty list.
     */
    override suspend fun addNotesToCollection(collectionId: Long, noteIds: List<Long>) =
        collectionDao.addNotesToCollection(
            noteIds.map { CollectionNoteRelation(collectionId, it) }
        )

    /**
     * Unlike adding, removal builds no relation objects and hands the raw ids to the DAO to match
     * against collectionId.
     */
    override suspend fun removeNotesFromCollection(collectionId: Long, noteIds: List<Long>) =
        collectionDao.removeNotesFromCollection(collectionId, noteIds)

    override fun getAllCollections(): Flow<List<CollectionEntity>> =
        collectionDao.getAllCollections()

    override fun getAllCollectionsWithNoteCount(): Flow<List<CollectionWithNoteCount>> =
        collectionDao.getAllCollectionsWithNoteCount()

    /**
     * Streams the notes as a Flow, while getNotesInCollectionList returns a single List instead.
     */
    override fun getNotesInCollection(collectionId: Long): Flow<List<NoteEntity>> =
        collectionDao.getNotesInCollection(collectionId)

    override suspend fun getCollectionById(collectionId: Long): CollectionEntity? =
        collectionDao.getCollectionById(collectionId)

    override suspend fun getCollectionWithNotes(collectionId: Long): CollectionWithNotes? =
        collectionDao.getCollectionWithNotes(collectionId)

    override suspend fun getNoteWithCollections(noteId: Long): NoteWithCollections? =
        collectionDao.getNoteWithCollections(noteId)

    override suspend fun getCollectionsByNoteId(noteId: Long): List<CollectionEntity> =
        collectionDao.getCollectionsByNoteId(noteId)

    override suspend fun getNotesInCollectionList(collectionId: Long): List<NoteEntity> =
        collectionDao.getNotesInCollectionList(collectionId)

    override suspend fun getNoteIdsByCollectionId(collectionId: Long): List<Long> =
        collectionDao.getNoteIdsByCollectionId(collectionId)

    /**
     * Count comes straight from the DAO query, not from loading the notes.
     */
    override suspend fun getNoteCount(collectionId: Long): Int =
        collectionDao.getNoteCount(collectionId)
}
