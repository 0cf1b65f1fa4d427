/*
 * Serves folder reads and writes over several tables. Folder rows live in folders; reads of folder
 * membership go through folder_notes; move and remove calls write documents.folderId; derived
 * notes come from note_relations. Every call runs through performBlocking, performSuspending or
 * createFlow, and all SQL passes through the private query helper, which prepares a statement,
 * binds arguments by position with bindAll, reads the result and closes the statement. Most reads
 * skip rows whose deletedAt is set; soft deletes set it and undeleteFolder clears it. Id lists
 * become IN clauses sized by inList.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.FolderWithNoteCount
import com.miui.notes.storage.entity.FolderWithNotes
import com.miui.notes.storage.entity.NoteEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO implementation of [FolderDao] over `folders`, whose key column is `folderId`. A note's
 * folder is the `folderId` column of its `documents` row, which the move and remove calls set.
 */
public class FolderDao_Impl(
    __db: RoomDatabase,
) : FolderDao {
  private val __db: RoomDatabase = __db

  /**
   * Builds an insert adapter for a given conflict clause, so the ABORT and IGNORE adapters share
   * one column list and one binding order. The conflict word is pasted into the SQL text, so it
   * must be a SQLite conflict keyword.
   */
  private fun folderInsertAdapter(conflict: String) = object : EntityInsertAdapter<FolderEntity>() {
    // nullif turns an id of 0 into NULL, and SQLite then assigns the folderId; a nonzero id is
    // inserted as given.
    public override fun createQuery(): String = "INSERT OR $conflict INTO `folders` (`folderId`,`name`,`createdAt`,`updatedAt`,`legacyId`,`stickAt`,`sortOrder`,`deletedAt`,`deletionTag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: FolderEntity) {
      // Positions 1 to 9 follow the column list above; the update adapter relies on this same
      // order when it reuses this bind.
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindLong(3, entity.createdAt)
      statement.bindLong(4, entity.updatedAt)
      // legacyId and deletedAt are nullable and go in as NULL when absent; the other columns are
      // always bound.
      bindLongOrNull(statement, 5, entity.legacyId)
      statement.bindLong(6, entity.stickAt)
      statement.bindLong(7, entity.sortOrder.toLong())
      bindLongOrNull(statement, 8, entity.deletedAt)
      statement.bindLong(9, entity.deletionTag.toLong())
    }
  }

  /**
   * ABORT makes a clashing insert fail with a constraint error.
   */
  private val __insertAdapterOfFolderEntity = folderInsertAdapter("ABORT")

  /**
   * IGNORE skips a clashing row instead of failing; the insertFolderIfNotExists calls use it.
   */
  private val __insertIgnoreAdapterOfFolderEntity = folderInsertAdapter("IGNORE")

  private val __updateAdapterOfFolderEntity = object : EntityDeleteOrUpdateAdapter<FolderEntity>() {
    public override fun createQuery(): String = "UPDATE OR ABORT `folders` SET `folderId` = ?,`name` = ?,`createdAt` = ?,`updatedAt` = ?,`legacyId` = ?,`stickAt` = ?,`sortOrder` = ?,`deletedAt` = ?,`deletionTag` = ? WHERE `folderId` = ?"

    public override fun bind(statement: SQLiteStatement, entity: FolderEntity) {
      // The insert bind fills positions 1 to 9, the SET list including folderId itself, and
      // position 10 is the WHERE key, so a row is found by its own id and every column is
      // rewritten.
      __insertAdapterOfFolderEntity.bind(statement, entity)
      statement.bindLong(10, entity.id)
    }
  }

  public override fun getAllFolders(): Flow<List<FolderEntity>> =
      createFlow(__db, false, arrayOf("folders")) { queryFolders(it, "SELECT * FROM folders WHERE deletedAt IS NULL ORDER BY CASE WHEN stickAt = -1 THEN 0 ELSE 1 END, stickAt DESC, createdAt ASC") }

  public override fun getAllFoldersSync(): List<FolderEntity> =
      performBlocking(__db, true, false) { queryFolders(it, "SELECT * FROM folders WHERE deletedAt IS NULL") }

  public override fun getAllFolderLegacyIdsSync(): List<Long> =
      performBlocking(__db, true, false) { queryLongs(it, "SELECT legacyId FROM folders WHERE deletedAt IS NULL") }

  public override suspend fun getFolderById(folderId: Long): FolderEntity? =
      performSuspending(__db, true, false) { queryFolders(it, "SELECT * FROM folders WHERE folderId = ? AND deletedAt IS NULL", folderId).firstOrNull() }

  public override suspend fun getFolderByLegacyId(legacyId: Long): FolderEntity? =
      performSuspending(__db, true, false) { getFolderByLegacyId(it, legacyId) }

  public override fun getFolderByLegacyIdSync(legacyId: Long): FolderEntity? =
      performBlocking(__db, true, false) { getFolderByLegacyId(it, legacyId) }

  public override suspend fun getFolderByNoteId(noteId: Long): FolderEntity? =
      performSuspending(__db, true, false) { queryFolders(it, "SELECT f.* FROM folders f INNER JOIN folder_notes fn ON f.folderId = fn.folderId WHERE fn.noteId = ? AND f.deletedAt IS NULL AND fn.deletedAt IS NULL LIMIT 1", noteId).firstOrNull() }

  public override suspend fun getFolderByName(name: String): FolderEntity? =
      performSuspending(__db, true, false) { queryFolders(it, "SELECT * FROM folders WHERE name = ? AND deletedAt IS NULL", name).firstOrNull() }

  public override fun getFolderByNameSync(name: String): FolderEntity? =
      performBlocking(__db, true, false) { queryFolders(it, "SELECT * FROM folders WHERE name = ? AND deletedAt IS NULL", name).firstOrNull() }

  public override fun getFolderByIdIncludeDeleted(folderId: Long): FolderEntity? =
      performBlocking(__db, true, false) { queryFolders(it, "SELECT * FROM folders WHERE folderId = ?", folderId).firstOrNull() }

  public override fun undeleteFolder(folderId: Long): Unit =
      performBlocking(__db, false, true) { execute(it, "UPDATE folders SET deletedAt = NULL, deletionTag = 0 WHERE folderId = ?", folderId) }

  public override suspend fun insertFolder(folder: FolderEntity): Long =
      performSuspending(__db, false, true) { __insertAdapterOfFolderEntity.insertAndReturnId(it, folder) }

  public override suspend fun insertFolderIfNotExists(folder: FolderEntity): Long =
      performSuspending(__db, false, true) { __insertIgnoreAdapterOfFolderEntity.insertAndReturnId(it, folder) }

  public override fun insertFolderIfNotExistsSync(folder: FolderEntity): Long =
      performBlocking(__db, false, true) { __insertIgnoreAdapterOfFolderEntity.insertAndReturnId(it, folder) }

  public override suspend fun updateFolder(folder: FolderEntity): Unit =
      performSuspending(__db, false, true) { __updateAdapterOfFolderEntity.handle(it, folder) }

  public override suspend fun updateFolderName(folderId: Long, name: String, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { execute(it, "UPDATE folders SET name = ?, updatedAt = ? WHERE folderId = ?", name, updatedAt, folderId) }

  public override suspend fun updateStickAt(folderId: Long, stickAt: Long, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { execute(it, "UPDATE folders SET stickAt = ?, updatedAt = ? WHERE folderId = ?", stickAt, updatedAt, folderId) }

  public override suspend fun updateStickAtBatch(folderIds: List<Long>, stickAt: Long, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { execute(it, inList("UPDATE folders SET stickAt = ?, updatedAt = ? WHERE folderId IN (", folderIds.size, ")"), stickAt, updatedAt, *folderIds.toTypedArray()) }

  public override suspend fun softDeleteFolder(folderId: Long, deletedAt: Long): Unit =
      performSuspending(__db, false, true) { execute(it, "UPDATE folders SET deletedAt = ?, updatedAt = ? WHERE folderId = ?", deletedAt, deletedAt, folderId) }

  public override suspend fun softDeleteFolders(folderIds: List<Long>, deletedAt: Long): Unit =
      performSuspending(__db, false, true) { execute(it, inList("UPDATE folders SET deletedAt = ?, updatedAt = ? WHERE folderId IN (", folderIds.size, ")"), deletedAt, deletedAt, *folderIds.toTypedArray()) }

  public override suspend fun deleteFolderById(folderId: Long): Unit =
      performSuspending(__db, false, true) { execute(it, "DELETE FROM folders WHERE folderId = ?", folderId) }

  public override suspend fun deleteFolders(folderIds: List<Long>): Unit =
      performSuspending(__db, false, true) { execute(it, inList("DELETE FROM folders WHERE folderId IN (", folderIds.size, ")"), *folderIds.toTypedArray()) }

  public override fun getNotesInFolder(folderId: Long): Flow<List<NoteEntity>> =
      createFlow(__db, false, arrayOf("notes", "folder_notes")) { queryNotes(it, NOTES_IN_FOLDER, folderId) }

  public override suspend fun getNotesInFolderList(folderId: Long): List<NoteEntity> =
      performSuspending(__db, true, false) { queryNotes(it, NOTES_IN_FOLDER, folderId) }

  public override suspend fun getNoteIdsByFolderId(folderId: Long): List<Long> =
      performSuspending(__db, true, false) { queryLongs(it, "SELECT noteId FROM folder_notes WHERE folderId = ? AND deletedAt IS NULL", folderId) }

  public override suspend fun getAllNoteIdsByFolderId(folderId: Long): List<Long> =
      performSuspending(__db, true, false) { queryLongs(it, "SELECT DISTINCT fn.noteId FROM folder_notes fn INNER JOIN folders f ON f.folderId = fn.folderId WHERE fn.folderId = ? AND fn.deletedAt IS NULL", folderId) }

  public override suspend fun getUncategorizedNotes(): List<NoteEntity> =
      performSuspending(__db, true, false) { queryNotes(it, "SELECT * FROM notes WHERE deletedAt IS NULL AND noteId NOT IN (SELECT DISTINCT noteId FROM folder_notes WHERE deletedAt IS NULL) ORDER BY noteStickAt IS NULL, noteStickAt DESC, createdAt DESC") }

  public override suspend fun getNoteCount(folderId: Long): Int =
      performSuspending(__db, true, false) { noteCount(it, folderId) }

  public override suspend fun getDerivedNoteIds(noteIds: List<Long>): List<Long> =
      performSuspending(__db, true, false) { queryLongs(it, inList("SELECT DISTINCT targetNoteId FROM note_relations WHERE sourceNoteId IN (", noteIds.size, ") AND deletedAt IS NULL"), *noteIds.toTypedArray()) }

  public override suspend fun moveNoteToFolder(noteId: Long, folderId: Long): Unit =
      performSuspending(__db, false, true) { execute(it, "UPDATE documents SET folderId = ?, updatedAt = ? WHERE id = ?", folderId, System.currentTimeMillis(), noteId) }

  public override suspend fun moveNotesToFolderKeepTime(noteIds: List<Long>, folderId: Long): Unit =
      performSuspending(__db, false, true) { execute(it, inList("UPDATE documents SET folderId = ? WHERE id IN (", noteIds.size, ")"), folderId, *noteIds.toTypedArray()) }

  public override suspend fun moveNotesToFolder(noteIds: List<Long>, folderId: Long): Unit =
      performSuspending(__db, false, true) { execute(it, inList("UPDATE documents SET folderId = ?, updatedAt = ? WHERE id IN (", noteIds.size, ")"), folderId, System.currentTimeMillis(), *noteIds.toTypedArray()) }

  public override suspend fun removeNoteFromFolder(noteId: Long): Unit =
      performSuspending(__db, false, true) { execute(it, "UPDATE documents SET folderId = NULL, updatedAt = ? WHERE id = ?", System.currentTimeMillis(), noteId) }

  public override suspend fun removeNotesFromFolder(noteIds: List<Long>): Unit =
      performSuspending(__db, false, true) { execute(it, inList("UPDATE documents SET folderId = NULL, updatedAt = ? WHERE id IN (", noteIds.size, ")"), System.currentTimeMillis(), *noteIds.toTypedArray()) }

  public override suspend fun removeAllNotesFromFolder(folderId: Long): Unit =
      performSuspending(__db, false, true) { execute(it, "UPDATE documents SET folderId = NULL, updatedAt = ? WHERE folderId = ?", System.currentTimeMillis(), folderId) }

  public override suspend fun getFolderWithNotes(folderId: Long): FolderWithNotes? =
      performSuspending(__db, true, true) { _connection ->
        queryFolders(_connection, "SELECT * FROM folders WHERE folderId = ? AND deletedAt IS NULL", folderId).firstOrNull()
            ?.let { FolderWithNotes(it, queryNotes(_connection, NOTES_IN_FOLDER, it.id)) }
      }

  public override fun getAllFoldersWithNoteCount(): Flow<List<FolderWithNoteCount>> =
      createFlow(__db, true, arrayOf("folders", "folder_notes")) { _connection ->
        queryFolders(_connection, "SELECT * FROM folders WHERE deletedAt IS NULL ORDER BY updatedAt DESC").map {
          FolderWithNoteCount(it.id, it.name, it.createdAt, it.updatedAt, it.stickAt, it.sortOrder, noteCount(_connection, it.id))
        }
      }

  private fun getFolderByLegacyId(connection: SQLiteConnection, legacyId: Long): FolderEntity? =
      queryFolders(connection, "SELECT * FROM folders WHERE legacyId = ? AND deletedAt IS NULL LIMIT 1", legacyId).firstOrNull()

  private fun noteCount(connection: SQLiteConnection, folderId: Long): Int =
      queryLongs(connection, "SELECT COUNT(*) FROM folder_notes WHERE folderId = ? AND deletedAt IS NULL", folderId).first().toInt()

  private fun inList(head: String, count: Int, tail: String): String =
      StringBuilder(head).also { appendPlaceholders(it, count) }.append(tail).toString()

  private fun <T> query(connection: SQLiteConnection, sql: String, args: Array<out Any?>, read: (SQLiteStatement) -> List<T>): List<T> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // Binding, reading and closing all happen here, so every caller gets the same cleanup in the
      // finally block, even when a bind or a step throws.
      bindAll(_stmt, args)
      return read(_stmt)
    } finally {
      _stmt.close()
    }
  }

  private fun queryLongs(connection: SQLiteConnection, sql: String, vararg args: Any?): List<Long> =
      query(connection, sql, args) { _stmt -> buildList { while (_stmt.step()) add(_stmt.getLong(0)) } }

  private fun queryNotes(connection: SQLiteConnection, sql: String, vararg args: Any?): List<NoteEntity> =
      query(connection, sql, args) { _stmt ->
        val _ordinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
        buildList { while (_stmt.step()) add(_ordinals.readRow(_stmt)) }
      }

  private fun queryFolders(connection: SQLiteConnection, sql: String, vararg args: Any?): List<FolderEntity> =
      query(connection, sql, args) { _stmt ->
        val _id: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _name: Int = getColumnIndexOrThrow(_stmt, "name")
        val _createdAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _updatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _legacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
        val _stickAt: Int = getColumnIndexOrThrow(_stmt, "stickAt")
        val _sortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _deletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _deletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
        buildList {
          while (_stmt.step()) {
            add(FolderEntity(_stmt.getLong(_id), _stmt.getText(_name), _stmt.getLong(_createdAt), _stmt.getLong(_updatedAt),
                if (_stmt.isNull(_legacyId)) null else _stmt.getLong(_legacyId), _stmt.getLong(_stickAt),
                _stmt.getLong(_sortOrder).toInt(), if (_stmt.isNull(_deletedAt)) null else _stmt.getLong(_deletedAt),
                _stmt.getLong(_deletionTag).toInt()))
          }
        }
      }

  private fun execute(connection: SQLiteConnection, sql: String, vararg args: Any?) {
    // Steps once to run the statement, then returns an empty list so it can share the query
    // helper.
    query(connection, sql, args) { _stmt -> _stmt.step(); emptyList<Unit>() }
  }

  private fun bindAll(statement: SQLiteStatement, args: Array<out Any?>) {
    // SQL positions start at 1. A Long binds as an integer and null as NULL; anything else binds
    // as its toString text. For example, the arguments name, updatedAt and folderId bind as text,
    // long and long.
    args.forEachIndexed { i, value ->
      when (value) {
        null -> statement.bindNull(i + 1)
        is Long -> statement.bindLong(i + 1, value)
        else -> statement.bindText(i + 1, value.toString())
      }
    }
  }

  private fun bindLongOrNull(statement: SQLiteStatement, index: Int, value: Long?) {
    // Keeps absent nullable longs as SQL NULL instead of some sentinel number.
    if (value == null) statement.bindNull(index) else statement.bindLong(index, value)
  }

  public companion object {
    /**
     * Pinned notes first, because noteStickAt IS NULL sorts false (0) before true (1). For
     * example, notes pinned at 300 and 100 and an unpinned note come out as 300, 100, then the
     * unpinned one; unpinned notes follow by updatedAt, newest first.
     */
    private const val NOTES_IN_FOLDER: String = "SELECT n.* FROM notes n INNER JOIN folder_notes fn ON n.noteId = fn.noteId WHERE fn.folderId = ? AND fn.deletedAt IS NULL AND n.deletedAt IS NULL ORDER BY n.noteStickAt IS NULL, n.noteStickAt DESC, n.updatedAt DESC"

    /**
     * No type converters are needed: every folder column is bound as a long or as text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
