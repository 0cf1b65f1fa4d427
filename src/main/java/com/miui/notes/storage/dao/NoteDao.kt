/*
 * Reads and writes rows of the documents table through Room: generated SQL inserts, updates,
 * soft-deletes, restores, purges, counts and searches notes. A note is a main note when its
 * parentId is NULL; derived notes point at their parent through parentId. Deletion happens in
 * three steps that callers must keep in order: softDelete sets isDeleted and stamps updatedAt, the
 * mark queries set isMark, and purgeExpired removes marked rows older than a cutoff.
 * Flow-returning queries re-emit whenever Room sees the table change. Suspend methods run off the
 * calling thread; the Sync and Blocking variants run on the caller's thread and must not be called
 * from the main thread unless the database allows it.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.miui.notes.storage.entity.NoteEntity
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation; each query's selected columns are mapped to NoteEntity fields
 * by column name.
 */
@Dao
interface NoteDao {

    @Insert
    suspend fun insertDocument(document: NoteEntity): Long

    @Insert
    fun insertDocumentSync(document: NoteEntity): Long

    @Insert
    fun insertSync(document: NoteEntity): Long

    /**
     * Matches the row by the entity's primary key; if no row has that key, nothing is written and
     * no error is raised.
     */
    @Update
    suspend fun updateDocument(document: NoteEntity)

    @Update
    fun updateSync(entity: NoteEntity)

    @Delete
    suspend fun deleteDocument(document: NoteEntity)

    /**
     * A hard delete that removes the row even when it is already soft-deleted; derived rows with
     * this parentId are left in place.
     */
    @Query("DELETE FROM documents WHERE id = :id")
    suspend fun deleteDocumentById(id: Long)

    @Query("DELETE FROM documents WHERE id = :id")
    fun deleteDocumentByIdBlocking(id: Long)

    /**
     * Unlike the Flow variant, this list also counts parentId = 0 as a main note and also excludes
     * rows whose deleteTag is set. Pinned notes come first (1 sorts before 0 in DESC), then the
     * most recently edited.
     */
    @Query("""
        SELECT * FROM documents
        WHERE isDeleted = 0 AND isPrivate = 0 AND (parentId IS NULL OR parentId = 0)
        AND deleteTag = 0
        ORDER BY isPinned DESC, updatedAt DESC
    """)
    suspend fun getAllMainDocumentsList(): List<NoteEntity>

    /**
     * Lists a parent's live children with pinned ones first, then oldest first; the Flow
     * re-queries after every write to the table.
     */
    @Query("SELECT * FROM documents WHERE parentId = :parentId AND isDeleted = 0 ORDER BY isPinned DESC, createdAt ASC")
    fun getDerivedDocuments(parentId: Long): Flow<List<NoteEntity>>

    @Query("SELECT * FROM documents WHERE parentId = :parentId AND isDeleted = 0 ORDER BY isPinned DESC, createdAt ASC")
    suspend fun getDerivedDocumentsList(parentId: Long): List<NoteEntity>

    /**
     * Returns null both when no row has this id and when the row is soft-deleted.
     */
    @Query("SELECT * FROM documents WHERE id = :id AND isDeleted = 0")
    suspend fun getDocumentById(id: Long): NoteEntity?

    @Query("SELECT * FROM documents WHERE id = :id AND isDeleted = 0")
    fun getDocumentByIdFlow(id: Long): Flow<NoteEntity?>

    /**
     * The default timestamp is evaluated at each call, so omitting it stamps the current time.
     */
    @Query("UPDATE documents SET content = :content, updatedAt = :updatedAt WHERE id = :id")
    @Suppress("unused")
    suspend fun updateDocumentContent(id: Long, content: String, updatedAt: Long = System.currentTimeMillis())

    /**
     * Null when the id is missing, the note is soft-deleted, or its content column is NULL.
     */
    @Query("SELECT content FROM documents WHERE id = :id AND isDeleted = 0")
    fun getDocumentContentBlocking(id: Long): String?

    @Query("UPDATE documents SET content = :content, updatedAt = :updatedAt WHERE id = :id")
    fun updateDocumentContentBlocking(id: Long, content: String, updatedAt: Long)

    /**
     * The isDeleted = 0 guard makes this a silent no-op for soft-deleted notes, whereas
     * updateDocumentContentBlocking writes to them as well.
     */
    @Query("""
        UPDATE documents
        SET content = :content,
            title = :title,
            updatedAt = :updatedAt
        WHERE id = :id AND isDeleted = 0
    """)
    fun updateDocumentContentAndTitleBlocking(
        id: Long,
        content: String,
        title: String,
        updatedAt: Long
    )

    /**
     * Reads only these four columns, so the other fields of the returned entity are not loaded
     * from the row; use getDocumentById when the full note is needed.
     */
    @Query("SELECT id, parentId, isPrivate, isDeleted FROM documents WHERE id = :id")
    fun getDocumentByIdBlocking(id: Long): NoteEntity?

    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND isPrivate = 0 AND parentId IS NULL ORDER BY isPinned DESC, createdAt ASC")
    fun getAllMainDocuments(): Flow<List<NoteEntity>>

    /**
     * Same filter as getAllMainDocuments, narrowed to rows whose noteType is exactly 'normal'.
     */
    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND isPrivate = 0 AND parentId IS NULL AND noteType = 'normal' ORDER BY isPinned DESC, createdAt ASC")
    fun getAllNormalMainDocuments(): Flow<List<NoteEntity>>

    /**
     * Because softDelete writes the deletion time into updatedAt, this lists the most recently
     * deleted notes first.
     */
    @Query("SELECT * FROM documents WHERE isDeleted = 1 ORDER BY updatedAt DESC")
    fun getDeletedDocuments(): Flow<List<NoteEntity>>

    /**
     * Counts public main notes, whereas getMainDocumentCount counts private ones too.
     */
    @Query("SELECT COUNT(*) FROM documents WHERE isDeleted = 0 AND isPrivate = 0 AND parentId IS NULL")
    fun getMainDocumentCountFlow(): Flow<Int>

    @Query("SELECT COUNT(*) FROM documents WHERE isDeleted = 0 AND isPrivate = 0 AND parentId IS NULL AND noteType = 'normal'")
    suspend fun getNormalMainDocumentCount(): Int

    /**
     * EXISTS yields 0 or 1, which Room maps to false or true; soft-deleted and private state are
     * treated differently here, since private main notes also count.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM documents WHERE isDeleted = 0 AND parentId IS NULL LIMIT 1)")
    fun hasAnyMainNoteSync(): Boolean

    @Query("SELECT COUNT(*) FROM documents WHERE isDeleted = 0 AND parentId IS NULL")
    suspend fun getMainDocumentCount(): Int

    @Query("SELECT COUNT(*) FROM documents WHERE isDeleted = 1")
    fun getDeletedCountFlow(): Flow<Int>

    /**
     * An empty ids set matches no rows. updatedAt doubles as the deletion time, which
     * markExpiredAsDeletionTag later compares against its cutoff.
     */
    @Query("UPDATE documents SET isDeleted = 1, updatedAt = :deletedAt WHERE id IN (:ids)")
    suspend fun softDelete(ids: Set<Long>, deletedAt: Long)

    @Query("UPDATE documents SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :id")
    fun softDeleteByIdSync(id: Long, deletedAt: Long)

    /**
     * Returns the number of rows changed; 0 means no row carries this legacyId.
     */
    @Query("UPDATE documents SET isDeleted = 0 WHERE legacyId = :legacyId")
    fun undeleteByLegacyIdSync(legacyId: Long): Int

    /**
     * Only rows that are currently soft-deleted are matched, and both createdAt and title must be
     * equal; the return value is the number of rows restored.
     */
    @Query("UPDATE documents SET isDeleted = 0 WHERE isDeleted = 1 AND createdAt = :createdAt AND title = :title")
    fun undeleteByCreatedAtAndTitleSync(createdAt: Long, title: String): Int

    /**
     * A hard delete of every child of the parent, including soft-deleted ones.
     */
    @Query("DELETE FROM documents WHERE parentId = :parentId")
    suspend fun deleteDerivedDocuments(parentId: Long)

    /**
     * Leaves updatedAt as softDelete set it, so a restored note keeps its deletion time as its
     * last-edited time.
     */
    @Query("UPDATE documents SET isDeleted = 0 WHERE id IN (:ids)")
    suspend fun restoreNotes(ids: Set<Long>)

    /**
     * Removes the rows outright, whatever their isDeleted or isMark state.
     */
    @Query("DELETE FROM documents WHERE id IN (:ids)")
    suspend fun permanentDelete(ids: Set<Long>)

    /**
     * Pinning stamps updatedAt, so the notes also move within lists ordered by updatedAt.
     */
    @Query("UPDATE documents SET isPinned = :pinned, updatedAt = :updatedAt WHERE id IN (:ids)")
    suspend fun batchUpdatePinStatus(ids: Set<Long>, pinned: Boolean, updatedAt: Long = System.currentTimeMillis())

    /**
     * Writes only the legacyId column, leaving updatedAt unchanged.
     */
    @Query("UPDATE documents SET legacyId = :legacyId WHERE id = :id")
    suspend fun updateLegacyId(id: Long, legacyId: Long)

    /**
     * Despite its name, this looks rows up by the legacyId column; when several rows match, LIMIT
     * 1 returns one of them.
     */
    @Query("SELECT * FROM documents WHERE legacyId = :legacyId LIMIT 1")
    suspend fun getDocumentByLegacySyncId(legacyId: Long): NoteEntity?

    @Query("SELECT * FROM documents WHERE legacyContentSha1 = :sha1 LIMIT 1")
    suspend fun getDocumentByLegacyContentSha1(sha1: String): NoteEntity?

    @Query("SELECT * FROM documents WHERE legacyContentSha1 = :sha1 LIMIT 1")
    fun getDocumentByLegacyContentSha1Sync(sha1: String): NoteEntity?

    @Query("SELECT * FROM documents WHERE parentId = :parentId AND cardId = :cardId LIMIT 1")
    suspend fun getChildByParentAndCardId(parentId: Long, cardId: String): NoteEntity?

    @Query("SELECT id FROM documents WHERE parentId = :parentId AND isDeleted = 0")
    suspend fun getDerivedDocumentIds(parentId: Long): List<Long>

    /**
     * Returns null when no live row matches. parentId is not checked, so a derived note with the
     * same createdAt and title can be returned.
     */
    @Query(
        "SELECT id FROM documents " +
            "WHERE isDeleted = 0 AND createdAt = :createdAt AND title = :title " +
            "LIMIT 1"
    )
    fun getIdByCreatedAtAndTitleSync(createdAt: Long, title: String): Long?

    @Query(
        "SELECT CASE WHEN EXISTS(" +
            "SELECT 1 FROM documents " +
            "WHERE isDeleted = 0 AND createdAt = :createdAt AND title = :title " +
            "AND ((:parentId IS NULL AND parentId IS NULL) OR parentId = :parentId) " +
            "LIMIT 1" +
        ") THEN 1 ELSE 0 END"
    )
    /**
     * Plain parentId = NULL is never true in SQL, so the first branch matches main notes when
     * parentId is null. For example, parentId 5 matches only rows whose parentId is 5.
     */
    fun existsByCreatedAtAndTitleSync(createdAt: Long, title: String, parentId: Long? = null): Boolean

    /**
     * BETWEEN includes both ends: start 1000 and end 2000 admit createdAt values of 1000 and 2000.
     * The title must match exactly.
     */
    @Query(
        "SELECT * FROM documents " +
            "WHERE isDeleted = 0 AND title = :title " +
            "AND createdAt BETWEEN :start AND :end LIMIT :limit"
    )
    suspend fun findCandidatesForDedup(title: String, start: Long, end: Long, limit: Int = 50): List<NoteEntity>

    /**
     * Matches substrings in title or content with no isDeleted or isPrivate filter, so deleted and
     * private notes are returned too. In LIKE, SQLite ignores case for ASCII letters only, and %
     * or _ inside query act as wildcards; an empty query matches every row with non-null title or
     * content.
     */
    @Query("SELECT * FROM documents WHERE title LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%' LIMIT :limit")
    suspend fun searchDocuments(query: String, limit: Int = 20): List<NoteEntity>

    /**
     * The same substring match, restricted to live private notes, with pinned notes first and then
     * the most recently edited.
     */
    @Query("SELECT * FROM documents WHERE (title LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%') AND isDeleted = 0 AND isPrivate = 1 ORDER BY isPinned DESC, updatedAt DESC LIMIT :limit")
    suspend fun searchPrivateDocuments(query: String, limit: Int = 20): List<NoteEntity>

    /**
     * The public counterpart of searchPrivateDocuments: live notes with isPrivate = 0, ordered the
     * same way.
     */
    @Query(
        "SELECT * FROM documents " +
            "WHERE isDeleted = 0 AND isPrivate = 0 " +
            "AND (title LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%') " +
            "ORDER BY isPinned DESC, updatedAt DESC LIMIT :limit"
    )
    suspend fun searchNormalDocuments(query: String, limit: Int = 20): List<NoteEntity>

    /**
     * Includes soft-deleted children, unlike getDerivedDocumentsList.
     */
    @Query("SELECT * FROM documents WHERE parentId = :parentId")
    fun getDerivedDocumentsBlocking(parentId: Long): List<NoteEntity>

    /**
     * Null when no row has this id.
     */
    @Query("SELECT isPrivate FROM documents WHERE id = :id")
    fun isDocumentPrivateBlocking(id: Long): Boolean?

    @Query("SELECT legacyId FROM documents WHERE legacyId IS NOT NULL")
    fun getAllLegacySyncIdsSync(): List<Long>

    /**
     * Returns one entry per row, so a hash shared by several notes appears several times.
     */
    @Query("SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL")
    fun getAllLegacyContentSha1sSync(): List<String>

    /**
     * Runs the same query as getAllLegacySyncIdsSync.
     */
    @Query("SELECT legacyId FROM documents WHERE legacyId IS NOT NULL")
    fun getAllLegacyIdsSync(): List<Long>

    /**
     * Null when no row carries this legacyId.
     */
    @Query("SELECT id FROM documents WHERE legacyId = :legacyId LIMIT 1")
    fun getIdByLegacyIdSync(legacyId: Long): Long?

    @Query("SELECT COUNT(*) FROM documents WHERE legacyId = :legacyId")
    suspend fun countByLegacyId(legacyId: Long): Int

    /**
     * Returns every row, including soft-deleted and private notes and derived notes, newest first.
     */
    @Query("SELECT * FROM documents ORDER BY createdAt DESC")
    fun getAllNotesWithDerivedSync(): List<NoteEntity>

    /**
     * The private counterpart of getAllMainDocuments, with the same ordering.
     */
    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND isPrivate = 1 AND parentId IS NULL ORDER BY isPinned DESC, createdAt ASC")
    fun getAllPrivateMainDocuments(): Flow<List<NoteEntity>>

    /**
     * Only alerts strictly later than now are returned: with now = 1000, a note whose alertDate is
     * 1000 is excluded.
     */
    @Query("SELECT * FROM documents WHERE alertDate IS NOT NULL AND alertDate > :now AND isDeleted = 0")
    suspend fun getNotesWithActiveAlerts(now: Long = System.currentTimeMillis()): List<NoteEntity>

    /**
     * Includes private notes that are soft-deleted.
     */
    @Query("SELECT createdAt FROM documents WHERE isPrivate = 1")
    fun getPrivateNoteCreatedTimestamps(): List<Long>

    /**
     * Rows with a NULL audioFile and rows with an empty string are both excluded.
     */
    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND (audioFile IS NOT NULL AND audioFile != '') ORDER BY createdAt DESC LIMIT :limit")
    suspend fun getNotesWithAudio(limit: Int = 50): List<NoteEntity>

    /**
     * This is a substring test on the stored tags text, so a tag of "art" also matches a tags
     * value that contains "party".
     */
    @Suppress("unused")
    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND (tags LIKE '%' || :tag || '%') ORDER BY updatedAt DESC LIMIT :limit")
    suspend fun searchByTag(tag: String, limit: Int = 50): List<NoteEntity>

    /**
     * Both bounds are inclusive and the newest notes come first; private notes are included.
     */
    @Suppress("unused")
    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND createdAt BETWEEN :start AND :end ORDER BY createdAt DESC LIMIT :limit")
    suspend fun searchByTimeRange(start: Long, end: Long, limit: Int = 50): List<NoteEntity>

    @Suppress("unused")
    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND noteType = :noteType ORDER BY updatedAt DESC LIMIT :limit")
    suspend fun searchByNoteType(noteType: String, limit: Int = 50): List<NoteEntity>

    /**
     * The public, 'normal'-type variant of searchByTag, with the same substring matching.
     */
    @Suppress("unused")
    @Query(
        "SELECT * FROM documents " +
            "WHERE isDeleted = 0 AND isPrivate = 0 AND noteType = 'normal' " +
            "AND tags LIKE '%' || :tag || '%' ORDER BY updatedAt DESC LIMIT :limit"
    )
    suspend fun searchNormalByTag(tag: String, limit: Int = 50): List<NoteEntity>

    @Suppress("unused")
    @Query(
        "SELECT * FROM documents " +
            "WHERE isDeleted = 0 AND isPrivate = 0 AND noteType = 'normal' " +
            "AND createdAt BETWEEN :start AND :end ORDER BY createdAt DESC LIMIT :limit"
    )
    suspend fun searchNormalByTimeRange(start: Long, end: Long, limit: Int = 50): List<NoteEntity>

    @Suppress("unused")
    @Query(
        "SELECT * FROM documents " +
            "WHERE isDeleted = 0 AND isPrivate = 0 " +
            "AND noteType = :noteType ORDER BY updatedAt DESC LIMIT :limit"
    )
    suspend fun searchNormalByNoteType(noteType: String, limit: Int = 50): List<NoteEntity>

    /**
     * The text match, type filter and creation window all apply at once; results are ordered by
     * last edit, not by creation time.
     */
    @Suppress("unused")
    @Query(
        "SELECT * FROM documents " +
            "WHERE isDeleted = 0 AND isPrivate = 0 AND noteType = 'normal' " +
            "AND (title LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%') " +
            "AND createdAt BETWEEN :start AND :end ORDER BY updatedAt DESC LIMIT :limit"
    )
    suspend fun searchWithTimeRange(query: String, start: Long, end: Long, limit: Int = 50): List<NoteEntity>

    /**
     * None of updateNoteType, updatePrivateStatus or updateWidgetId touch updatedAt, so they leave
     * a note's place in updatedAt ordering unchanged.
     */
    @Query("UPDATE documents SET noteType = :noteType WHERE id = :id")
    suspend fun updateNoteType(id: Long, noteType: String)

    /**
     * Passing null clears the alert, which removes the note from getNotesWithActiveAlerts.
     */
    @Query("UPDATE documents SET alertDate = :alertDate, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateAlertDate(id: Long, alertDate: Long?, updatedAt: Long = System.currentTimeMillis())

    @Query("UPDATE documents SET tags = :tags, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateTags(id: Long, tags: String, updatedAt: Long = System.currentTimeMillis())

    /**
     * Counts only live children, matching getDerivedDocumentIds.
     */
    @Query("SELECT COUNT(*) FROM documents WHERE parentId = :parentId AND isDeleted = 0")
    suspend fun getDerivedDocumentCount(parentId: Long): Int

    /**
     * Matches any row with this uuid, including deleted ones; null if none.
     */
    @Query("SELECT * FROM documents WHERE uuid = :uuid LIMIT 1")
    fun getByUuidSync(uuid: String): NoteEntity?

    @Query("SELECT * FROM documents WHERE isDeleted = 0 ORDER BY createdAt DESC")
    fun getAllActiveNotesSync(): List<NoteEntity>

    @Query("UPDATE documents SET isPrivate = :isPrivate WHERE id IN (:ids)")
    suspend fun updatePrivateStatus(ids: Set<Long>, isPrivate: Boolean)

    /**
     * This query's text is the same as getAllActivePublicNotesWithDerivedSync.
     */
    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND isPrivate = 0 ORDER BY createdAt DESC")
    fun getAllPublicNotesWithDerivedSync(): List<NoteEntity>

    /**
     * Returns the creation times of live main notes, private ones included, newest first.
     */
    @Query("SELECT createdAt FROM documents WHERE parentId IS NULL AND isDeleted = 0 ORDER BY createdAt DESC")
    fun getAllMainNoteCreatedAtsSync(): List<Long>

    @Query("SELECT * FROM documents WHERE isDeleted = 0 ORDER BY createdAt DESC")
    fun getAllActiveNotesWithDerivedSync(): List<NoteEntity>

    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND isPrivate = 1 ORDER BY createdAt DESC")
    fun getAllPrivateNotesWithDerivedSync(): List<NoteEntity>

    @Query("SELECT * FROM documents WHERE isDeleted = 0 AND isPrivate = 0 ORDER BY createdAt DESC")
    fun getAllActivePublicNotesWithDerivedSync(): List<NoteEntity>

    @Query("UPDATE documents SET widgetId = :widgetId WHERE id = :id")
    suspend fun updateWidgetId(id: Long, widgetId: Int)

    /**
     * Null when no row has this id or when its widgetId is NULL.
     */
    @Query("SELECT widgetId FROM documents WHERE id = :noteId")
    suspend fun getWidgetId(noteId: Long): Int?

    @Query("SELECT COUNT(*) FROM documents WHERE folderId = :folderId AND isDeleted = 0 AND parentId IS NULL AND deleteTag = 0")
    fun getNoteCountByFolderFlow(folderId: Long): Flow<Int>

    /**
     * Kept separate from getNoteCountByFolderFlow because folderId = NULL never matches; IS NULL
     * is needed to count notes without a folder.
     */
    @Query("SELECT COUNT(*) FROM documents WHERE folderId IS NULL AND isDeleted = 0 AND parentId IS NULL AND deleteTag = 0")
    fun getUncategorizedCountFlow(): Flow<Int>

    /**
     * Main notes whose tags text contains the substring, with pinned notes first; the Flow
     * re-emits after any table change.
     */
    @Query("SELECT * FROM documents WHERE tags LIKE '%' || :tag || '%' AND isDeleted = 0 AND parentId IS NULL ORDER BY isPinned DESC, updatedAt DESC")
    fun getNotesByTag(tag: String): Flow<List<NoteEntity>>

    /**
     * Emits the raw tags text of every live main note, one entry per note; splitting and
     * de-duplicating are left to the caller.
     */
    @Query("SELECT tags FROM documents WHERE isDeleted = 0 AND parentId IS NULL")
    fun getAllTagsRaw(): Flow<List<String>>

    /**
     * On a key or unique-constraint conflict, the existing row is kept and -1 is returned instead
     * of a rowid.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfNotExists(doc: NoteEntity): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertIfNotExistsSync(document: NoteEntity): Long

    @Query("SELECT * FROM documents WHERE uuid = :uuid LIMIT 1")
    suspend fun getDocumentByUuid(uuid: String): NoteEntity?

    @Query("SELECT * FROM documents WHERE uuid = :uuid LIMIT 1")
    fun getDocumentByUuidFlow(uuid: String): Flow<NoteEntity?>

    // 返回给定 id 中内容为空的笔记 id
    @Query("SELECT id FROM documents WHERE id IN (:ids) AND (content IS NULL OR content = '')")
    suspend fun getEmptyNoteIds(ids: Set<Long>): List<Long>

    /**
     * Only sets the flag; purgeExpired still removes these rows only once their updatedAt is older
     * than its cutoff.
     */
    @Query("UPDATE documents SET isMark = 1 WHERE id IN (:ids)")
    suspend fun markDeletionTag(ids: Set<Long>)

    /**
     * Step two of the purge: soft-deleted rows whose deletion time is strictly before the cutoff
     * get isMark. For example, with a cutoff of 2000, a row deleted at 1000 is marked and a row
     * deleted at 2000 is not. Returns the number of rows marked.
     */
    @Query("UPDATE documents SET isMark = 1 WHERE isDeleted = 1 AND updatedAt < :expiredBefore")
    suspend fun markExpiredAsDeletionTag(expiredBefore: Long): Int

    /**
     * Must run after the marking step, since unmarked rows are never removed; returns the number
     * of rows deleted.
     */
    @Query("DELETE FROM documents WHERE isMark = 1 AND updatedAt < :expiredBefore")
    suspend fun purgeExpired(expiredBefore: Long): Int

    /**
     * True only for a live row with no parent; a missing id yields false.
     */
    @Query("SELECT CASE WHEN EXISTS(SELECT 1 FROM documents WHERE id = :id AND parentId IS NULL AND isDeleted = 0) THEN 1 ELSE 0 END")
    fun isMainNoteSync(id: Long): Boolean

    @Query("SELECT id FROM documents WHERE deleteTag = 1")
    suspend fun getSyncedDeletionTaggedIds(): List<Long>

    /**
     * noteType != 'mindmap' is NULL when noteType is NULL, so such rows are not updated; returns
     * the number of rows changed.
     */
    @Query("UPDATE documents SET noteType = 'mindmap' WHERE type = 'mindmap' AND noteType != 'mindmap'")
    @Suppress("unused")
    suspend fun fixMigratedMindmapNoteType(): Int

    @Query("SELECT * FROM documents WHERE isPrivate = 1 AND type = 'main'")
    @Suppress("unused")
    suspend fun getMigratedPrivateNotesWithMainType(): List<NoteEntity>

    /** Live notes of one type created at one time under the same parent (null: main notes), for restore's dedup. */
    @Query("SELECT * FROM documents WHERE noteType = :noteType AND createdAt = :createdAt AND parentId IS :parentId AND deletedAt IS NULL")
    fun getNotesByCreatedAtAndType(noteType: String, createdAt: Long, parentId: Long?): List<NoteEntity>

    /**
     * Looks rows up by the legacySyncId column, unlike getDocumentByLegacySyncId, which uses
     * legacyId.
     */
    @Query("SELECT * FROM documents WHERE legacySyncId = :legacySyncId LIMIT 1")
    fun getNoteByLegacySyncId(legacySyncId: Long): NoteEntity?

    /** The content hashes that more than one live note carries. */
    @Query("SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL AND legacyContentSha1 <> '' AND deletedAt IS NULL GROUP BY legacyContentSha1 HAVING COUNT(*) > 1")
    fun getDuplicateSha1Groups(): List<String>

    /**
     * Filters on the deletionTag column, not on isDeleted.
     */
    @Query("SELECT id FROM documents WHERE isPrivate = 0 AND deletionTag = 0")
    fun getAllPublicNoteIds(): List<Long>

    /**
     * The caller supplies the full SQL and its bind arguments; each returned row is mapped to
     * NoteEntity by column name.
     */
    @RawQuery
    fun getNotesInBatch(query: SupportSQLiteQuery): List<NoteEntity>

    /** Public notes and the derived notes of public notes, parents first. */
    @Query("SELECT * FROM documents WHERE isPrivate = 0 AND deletionTag = 0 AND (parentId IS NULL OR parentId NOT IN (SELECT id FROM documents WHERE isPrivate = 1)) ORDER BY parentId ASC, updatedAt DESC")
    fun getPublicNotesForBackup(): List<NoteEntity>

    /** The legacy markers of the live notes, which tell backup which legacy notes were migrated. */
    @Query("SELECT legacyId FROM documents WHERE legacyId IS NOT NULL AND deletionTag = 0")
    fun getLegacyIdsWithDeletionTagZero(): List<Long>

    /**
     * One entry per matching row, so repeated values are not collapsed.
     */
    @Query("SELECT legacySyncId FROM documents WHERE legacySyncId IS NOT NULL AND deletionTag = 0")
    fun getLegacySyncIdsWithDeletionTagZero(): List<Long>

    @Query("SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL AND deletionTag = 0")
    fun getLegacyContentSha1WithDeletionTagZero(): List<String>

    /**
     * EXISTS stops at the first match; Room maps the 0 or 1 result to a Boolean.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM documents WHERE isPrivate = 0 AND parentId IS NULL AND deletionTag = 0)")
    fun hasMainNote(): Boolean

    /**
     * The private counterpart of hasMainNote.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM documents WHERE isPrivate = 1 AND parentId IS NULL AND deletionTag = 0)")
    fun hasPrivateMainNote(): Boolean

    /**
     * Returns every private row, whatever its deletion flags, and includes derived notes.
     */
    @Query("SELECT * FROM documents WHERE isPrivate = 1")
    fun getPrivateNotes(): List<NoteEntity>
}

/**
 * One row of NoteDao_Impl.getActiveNotesParentTypes: a document's id and its noteType.
 */
data class ParentTypePair(val id: Long, val noteType: String)
