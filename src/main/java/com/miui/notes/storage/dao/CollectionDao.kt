/*
 * Declares the Room queries for note collections and for the many-to-many link between collections
 * and notes held in collection_note_relations. Collection rows are written with REPLACE, while
 * relation inserts use IGNORE, so adding a link that conflicts with an existing one is skipped
 * without error. Reads come in pairs: a Flow that re-emits when the queried tables change, and a
 * suspend version that returns one snapshot. updateSummary and updateCollectionName stamp
 * updatedAt with the current time unless the caller passes a value.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.miui.notes.storage.entity.CollectionEntity
import com.miui.notes.storage.entity.CollectionNoteRelation
import com.miui.notes.storage.entity.CollectionWithNoteCount
import com.miui.notes.storage.entity.CollectionWithNotes
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.NoteWithCollections
import kotlinx.coroutines.flow.Flow

/**
 * 笔记文集数据访问对象
 */
@Dao
interface CollectionDao {

    /**
     * 插入文集
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCollection(collection: CollectionEntity): Long

    /**
     * 更新文集
     */
    @Update
    suspend fun updateCollection(collection: CollectionEntity)

    /**
     * 删除文集
     */
    @Query("DELETE FROM collections WHERE id = :collectionId")
    suspend fun deleteCollectionById(collectionId: Long)

    /**
     * 批量删除文集
     */
    @Query("DELETE FROM collections WHERE id IN (:collectionIds)")
    suspend fun deleteCollections(collectionIds: List<Long>)

    /**
     * 根据ID获取文集
     */
    @Query("SELECT * FROM collections WHERE id = :collectionId")
    suspend fun getCollectionById(collectionId: Long): CollectionEntity?

    /**
     * 获取所有文集
     */
    @Query("SELECT * FROM collections ORDER BY createdAt DESC")
    fun getAllCollections(): Flow<List<CollectionEntity>>

    /**
     * 更新文集摘要
     */
    @Query("UPDATE collections SET summary = :summary, updatedAt = :updatedAt WHERE id = :collectionId")
    suspend fun updateSummary(collectionId: Long, summary: String, updatedAt: Long = System.currentTimeMillis())

    /**
     * 更新文集名称
     */
    @Query("UPDATE collections SET name = :name, updatedAt = :updatedAt WHERE id = :collectionId")
    suspend fun updateCollectionName(collectionId: Long, name: String, updatedAt: Long = System.currentTimeMillis())

    // ========== 多对多关系操作 ==========

    /**
     * 将笔记添加到文集
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addNoteToCollection(relation: CollectionNoteRelation)

    /**
     * 批量将笔记添加到文集
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addNotesToCollection(relations: List<CollectionNoteRelation>)

    /**
     * 从文集中移除笔记
     */
    @Query("DELETE FROM collection_note_relations WHERE collectionId = :collectionId AND noteId = :noteId")
    suspend fun removeNoteFromCollection(collectionId: Long, noteId: Long)

    /**
     * 批量从文集中移除笔记
     */
    @Query("DELETE FROM collection_note_relations WHERE collectionId = :collectionId AND noteId IN (:noteIds)")
    suspend fun removeNotesFromCollection(collectionId: Long, noteIds: List<Long>)

    /**
     * 清空文集中的所有笔记关联
     */
    @Query("DELETE FROM collection_note_relations WHERE collectionId = :collectionId")
    suspend fun removeAllNotesFromCollection(collectionId: Long)

    /**
     * 获取文集及其包含的笔记
     */
    @Transaction
    @Query("SELECT * FROM collections WHERE id = :collectionId")
    suspend fun getCollectionWithNotes(collectionId: Long): CollectionWithNotes?

    /**
     * 根据文集ID获取该文集包含的所有笔记ID
     */
    @Query("SELECT noteId FROM collection_note_relations WHERE collectionId = :collectionId")
    suspend fun getNoteIdsByCollectionId(collectionId: Long): List<Long>

    /**
     * 获取文集中的所有笔记（Flow）
     */
    @Transaction
    @Query("""
        SELECT d.* FROM documents d
        INNER JOIN collection_note_relations r ON d.id = r.noteId
        WHERE r.collectionId = :collectionId AND d.deletedAt IS NULL
        ORDER BY d.updatedAt DESC
    """)
    /**
     * Joins documents to the relation table and keeps only notes without a deletedAt, most
     * recently updated first; since both tables are read, a write to either one makes the Flow
     * emit again.
     */
    fun getNotesInCollection(collectionId: Long): Flow<List<NoteEntity>>

    /**
     * 获取文集中的所有笔记（List）
     */
    @Transaction
    @Query("""
        SELECT d.* FROM documents d
        INNER JOIN collection_note_relations r ON d.id = r.noteId
        WHERE r.collectionId = :collectionId AND d.deletedAt IS NULL
        ORDER BY d.updatedAt DESC
    """)
    /**
     * One-shot snapshot with the same join, filter and order as getNotesInCollection.
     */
    suspend fun getNotesInCollectionList(collectionId: Long): List<NoteEntity>

    /**
     * 根据笔记ID获取该笔记所属的所有文集
     */
    @Transaction
    @Query("""
        SELECT c.* FROM collections c
        INNER JOIN collection_note_relations r ON c.id = r.collectionId
        WHERE r.noteId = :noteId
        ORDER BY c.name
    """)
    /**
     * Reads only collections and relations, so a note's collections are returned whether or not
     * the note itself carries a deletedAt; results are sorted by collection name.
     */
    suspend fun getCollectionsByNoteId(noteId: Long): List<CollectionEntity>

    /**
     * 获取笔记及其所属的文集
     */
    @Transaction
    @Query("SELECT * FROM documents WHERE id = :noteId")
    suspend fun getNoteWithCollections(noteId: Long): NoteWithCollections?

    /**
     * 获取某个文集的笔记数量
     */
    @Query("SELECT COUNT(*) FROM collection_note_relations WHERE collectionId = :collectionId")
    suspend fun getNoteCount(collectionId: Long): Int

    /**
     * 获取所有文集及其笔记数量
     */
    @Query("""
        SELECT c.*, COUNT(r.noteId) as noteCount 
        FROM collections c
        LEFT JOIN collection_note_relations r ON c.id = r.collectionId
        GROUP BY c.id
        ORDER BY c.createdAt DESC
    """)
    /**
     * The LEFT JOIN keeps collections with no relations, and COUNT(r.noteId) skips the NULLs this
     * produces, so an empty collection reports 0 and one with two links reports 2. Like
     * getNoteCount, it counts relation rows and does not check deletedAt on documents.
     */
    fun getAllCollectionsWithNoteCount(): Flow<List<CollectionWithNoteCount>>

    /**
     * 获取所有文集及其笔记数量（suspend 版本）
     */
    @Query("""
        SELECT c.*, COUNT(r.noteId) as noteCount 
        FROM collections c
        LEFT JOIN collection_note_relations r ON c.id = r.collectionId
        GROUP BY c.id
        ORDER BY c.createdAt DESC
    """)
    /**
     * Same grouping, counts and order as the Flow version, returned once.
     */
    suspend fun getAllCollectionsWithNoteCountList(): List<CollectionWithNoteCount>
}
