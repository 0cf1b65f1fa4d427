/*
 * Implements the note snapshot DAO on top of Room: each public suspend method hands a private
 * query or statement helper to performSuspending, which supplies the SQLiteConnection. Reads pass
 * flags (true, false) and writes pass (false, true), which in Room's performSuspending marks reads
 * as read-only without a transaction and writes as writable inside a transaction. Every read
 * filters on status = 'active', so a row whose status was changed through updateStatus drops out
 * of all lookups. Only deleteExpired ignores status. The three pruning deletes (by expiry, by
 * global age, by per-note excess) trim the table, and activeCount, activeTotalBytes and
 * distinctNoteIds measure it.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteSnapshotEntity
import kotlin.reflect.KClass

/**
 * Returns each noteId that has at least one active snapshot, once per note; with no ORDER BY, the
 * list order is whatever SQLite produces, and an empty table gives an empty list.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.queryDistinctNoteIds(_connection: SQLiteConnection): List<Long> {
  val _sql: String = "SELECT DISTINCT noteId FROM note_snapshots WHERE status = 'active'"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    val _result: MutableList<Long> = mutableListOf()
    while (_stmt.step()) {
      val _item: Long
      _item = _stmt.getLong(0)
      _result.add(_item)
    }
    return _result
  } finally {
    // Closing in finally releases the prepared statement even when step() or a getter throws.
    _stmt.close()
  }
}

/**
 * Lists active snapshots newest first, capped at limit rows; SQLite treats a negative LIMIT as no
 * limit, so limit = -1 returns every active row, and limit = 0 returns none.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.queryActiveSnapshots(limit: Int, _connection: SQLiteConnection): List<NoteSnapshotEntity> {
  val _sql: String = "SELECT * FROM note_snapshots WHERE status = 'active' ORDER BY createdAt DESC LIMIT ?"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    // Bind positions are 1-based, so index 1 is the single ? in the LIMIT clause.
    _stmt.bindLong(_argIndex, limit.toLong())
    // Column positions are resolved once before the loop rather than per row, and
    // getColumnIndexOrThrow fails if the result set lacks a named column, so the entity's column
    // names and this query must stay in step.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
    val _columnIndexOfToolName: Int = getColumnIndexOrThrow(_stmt, "toolName")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _result: MutableList<NoteSnapshotEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: NoteSnapshotEntity
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      val _tmpNoteId: Long
      _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
      val _tmpToolName: String
      _tmpToolName = _stmt.getText(_columnIndexOfToolName)
      val _tmpTitle: String
      _tmpTitle = _stmt.getText(_columnIndexOfTitle)
      val _tmpContent: ByteArray
      _tmpContent = _stmt.getBlob(_columnIndexOfContent)
      val _tmpCreatedAt: Long
      _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
      val _tmpExpiresAt: Long
      _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
      val _tmpStatus: String
      _tmpStatus = _stmt.getText(_columnIndexOfStatus)
      // Argument order must match the NoteSnapshotEntity constructor: id, noteId, toolName, title,
      // content, createdAt, expiresAt, status.
      _item = NoteSnapshotEntity(_tmpId,_tmpNoteId,_tmpToolName,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpExpiresAt,_tmpStatus)
      _result.add(_item)
    }
    return _result
  } finally {
    _stmt.close()
  }
}

/**
 * Returns all active snapshots of one note, newest first; a note with no active rows, or an
 * unknown noteId, yields an empty list rather than null.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.queryActiveByNoteId(noteId: Long, _connection: SQLiteConnection): List<NoteSnapshotEntity> {
  val _sql: String = "SELECT * FROM note_snapshots WHERE noteId = ? AND status = 'active' ORDER BY createdAt DESC"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, noteId)
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
    val _columnIndexOfToolName: Int = getColumnIndexOrThrow(_stmt, "toolName")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _result: MutableList<NoteSnapshotEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: NoteSnapshotEntity
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      val _tmpNoteId: Long
      _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
      val _tmpToolName: String
      _tmpToolName = _stmt.getText(_columnIndexOfToolName)
      val _tmpTitle: String
      _tmpTitle = _stmt.getText(_columnIndexOfTitle)
      val _tmpContent: ByteArray
      _tmpContent = _stmt.getBlob(_columnIndexOfContent)
      val _tmpCreatedAt: Long
      _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
      val _tmpExpiresAt: Long
      _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
      val _tmpStatus: String
      _tmpStatus = _stmt.getText(_columnIndexOfStatus)
      _item = NoteSnapshotEntity(_tmpId,_tmpNoteId,_tmpToolName,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpExpiresAt,_tmpStatus)
      _result.add(_item)
    }
    return _result
  } finally {
    _stmt.close()
  }
}

/**
 * Looks up one snapshot by id, but only while it is active, so a row whose status was changed by
 * runUpdateStatus returns null here even though it still exists.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.queryById(id: Long, _connection: SQLiteConnection): NoteSnapshotEntity? {
  val _sql: String = "SELECT * FROM note_snapshots WHERE id = ? AND status = 'active'"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
    val _columnIndexOfToolName: Int = getColumnIndexOrThrow(_stmt, "toolName")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _result: NoteSnapshotEntity?
    if (_stmt.step()) {
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      val _tmpNoteId: Long
      _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
      val _tmpToolName: String
      _tmpToolName = _stmt.getText(_columnIndexOfToolName)
      val _tmpTitle: String
      _tmpTitle = _stmt.getText(_columnIndexOfTitle)
      val _tmpContent: ByteArray
      _tmpContent = _stmt.getBlob(_columnIndexOfContent)
      val _tmpCreatedAt: Long
      _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
      val _tmpExpiresAt: Long
      _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
      val _tmpStatus: String
      _tmpStatus = _stmt.getText(_columnIndexOfStatus)
      _result = NoteSnapshotEntity(_tmpId,_tmpNoteId,_tmpToolName,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpExpiresAt,_tmpStatus)
    } else {
      _result = null
    }
    return _result
  } finally {
    _stmt.close()
  }
}

/**
 * Same filter and order as queryActiveByNoteId but limited to one row, so it returns the newest
 * active snapshot or null; if two rows share the top createdAt, which one comes back is not fixed
 * by the query.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.queryLatestByNoteId(noteId: Long, _connection: SQLiteConnection): NoteSnapshotEntity? {
  val _sql: String = "SELECT * FROM note_snapshots WHERE noteId = ? AND status = 'active' ORDER BY createdAt DESC LIMIT 1"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, noteId)
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
    val _columnIndexOfToolName: Int = getColumnIndexOrThrow(_stmt, "toolName")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _result: NoteSnapshotEntity?
    if (_stmt.step()) {
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      val _tmpNoteId: Long
      _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
      val _tmpToolName: String
      _tmpToolName = _stmt.getText(_columnIndexOfToolName)
      val _tmpTitle: String
      _tmpTitle = _stmt.getText(_columnIndexOfTitle)
      val _tmpContent: ByteArray
      _tmpContent = _stmt.getBlob(_columnIndexOfContent)
      val _tmpCreatedAt: Long
      _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
      val _tmpExpiresAt: Long
      _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
      val _tmpStatus: String
      _tmpStatus = _stmt.getText(_columnIndexOfStatus)
      _result = NoteSnapshotEntity(_tmpId,_tmpNoteId,_tmpToolName,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpExpiresAt,_tmpStatus)
    } else {
      _result = null
    }
    return _result
  } finally {
    _stmt.close()
  }
}

/**
 * Adds up the byte length of every active content blob, e.g. two active rows of 100 and 250 bytes
 * give 350; COALESCE turns the NULL that SUM yields over zero rows into 0.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.queryActiveTotalBytes(_connection: SQLiteConnection): Long {
  val _sql: String = "SELECT COALESCE(SUM(LENGTH(content)), 0) FROM note_snapshots WHERE status = 'active'"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    val _result: Long
    // An aggregate query always yields one row, so the 0L branch is only a fallback.
    if (_stmt.step()) {
      _result = _stmt.getLong(0)
    } else {
      _result = 0L
    }
    return _result
  } finally {
    _stmt.close()
  }
}

/**
 * Counts active snapshots; COUNT(*) always returns one row, and its Long value is narrowed to Int
 * for the DAO signature.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.queryActiveCount(_connection: SQLiteConnection): Int {
  val _sql: String = "SELECT COUNT(*) FROM note_snapshots WHERE status = 'active'"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    val _result: Int
    if (_stmt.step()) {
      _result = _stmt.getLong(0).toInt()
    } else {
      _result = 0
    }
    return _result
  } finally {
    _stmt.close()
  }
}

/**
 * Deletes every row whose expiresAt is strictly below before, whatever its status; a row with
 * expiresAt equal to before is kept.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.runDeleteExpired(before: Long, _connection: SQLiteConnection) {
  val _sql: String = "DELETE FROM note_snapshots WHERE expiresAt < ?"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, before)
    _stmt.step()
  } finally {
    _stmt.close()
  }
}

/**
 * Deletes the limit oldest active rows, chosen by createdAt ascending in the subquery; e.g. with
 * 10 active rows and limit 3, the three earliest are removed, and a negative limit removes all
 * active rows, because SQLite treats it as no limit.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.runDeleteOldest(limit: Int, _connection: SQLiteConnection) {
  val _sql: String = "DELETE FROM note_snapshots WHERE id IN (SELECT id FROM note_snapshots WHERE status = 'active' ORDER BY createdAt ASC LIMIT ?)"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, limit.toLong())
    _stmt.step()
  } finally {
    _stmt.close()
  }
}

/**
 * Keeps only the newest limit active snapshots of one note and deletes the rest of them.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.runDeletePerNoteExcess(
  noteId: Long,
  limit: Int,
  _connection: SQLiteConnection,
) {
  // LIMIT -1 means no upper bound in SQLite, so OFFSET ? skips the newest limit rows and selects
  // every older one; e.g. 5 active rows with limit 3 deletes the 2 oldest, and limit 0 deletes all
  // active rows of that note.
  val _sql: String =
      """
        |
        |        DELETE FROM note_snapshots WHERE id IN (
        |            SELECT id FROM note_snapshots
        |            WHERE status = 'active' AND noteId = ?
        |            ORDER BY createdAt DESC
        |            LIMIT -1 OFFSET ?
        |        )
        |    
        """.trimMargin()
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, noteId)
    // The second ? is the OFFSET, so noteId must be bound first and limit second.
    _argIndex = 2
    _stmt.bindLong(_argIndex, limit.toLong())
    _stmt.step()
  } finally {
    _stmt.close()
  }
}

/**
 * Sets status on one row by id with no status filter, so an inactive row can be set back to
 * active; an unknown id changes nothing and raises no error.
 */
@Suppress("UNCHECKED_CAST")
private fun NoteSnapshotDao_Impl.runUpdateStatus(
  status: String,
  id: Long,
  _connection: SQLiteConnection,
) {
  val _sql: String = "UPDATE note_snapshots SET status = ? WHERE id = ?"
  val _stmt: SQLiteStatement = _connection.prepare(_sql)
  try {
    var _argIndex: Int = 1
    // The text status goes to position 1 and id to position 2, matching the SET ... WHERE order of
    // the placeholders.
    _stmt.bindText(_argIndex, status)
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    _stmt.step()
  } finally {
    _stmt.close()
  }
}

@Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
public class NoteSnapshotDao_Impl(
  __db: RoomDatabase,
) : NoteSnapshotDao {
  /**
   * Database handle passed to every performSuspending call; it supplies the connection and runs
   * the transaction for writes.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insert, so the insert SQL and its binding live in one place.
   */
  private val __insertAdapterOfNoteSnapshotEntity: EntityInsertAdapter<NoteSnapshotEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfNoteSnapshotEntity = object : EntityInsertAdapter<NoteSnapshotEntity>() {
      // nullif(?, 0) turns an entity id of 0 into NULL, which for an integer primary key lets
      // SQLite pick the next id; OR ABORT makes a constraint violation abort the statement and
      // throw.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `note_snapshots` (`id`,`noteId`,`toolName`,`title`,`content`,`createdAt`,`expiresAt`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Positions 1 to 8 follow the column list in createQuery exactly; reordering one side
      // without the other would write fields into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: NoteSnapshotEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.noteId)
        statement.bindText(3, entity.toolName)
        statement.bindText(4, entity.title)
        statement.bindBlob(5, entity.content)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.expiresAt)
        statement.bindText(8, entity.status)
      }
    }
  }

  /**
   * Returns the row id SQLite assigned, or the given id if it was non-zero.
   */
  public override suspend fun insert(entity: NoteSnapshotEntity): Long = performSuspending(__db, false, true, { _connection ->
    __insertAdapterOfNoteSnapshotEntity.insertAndReturnId(_connection, entity)
  })

  /**
   * DAO parameters are (id, status) but the helper takes (status, id), so the arguments are
   * swapped here on purpose to match the bind order.
   */
  public override suspend fun updateStatus(id: Long, status: String): Unit = performSuspending(__db, false, true, { _connection ->
    runUpdateStatus(status, id, _connection)
  })

  public override suspend fun getActiveSnapshots(limit: Int): List<NoteSnapshotEntity> = performSuspending(__db, true, false, { _connection ->
    queryActiveSnapshots(limit, _connection)
  })

  public override suspend fun getActiveByNoteId(noteId: Long): List<NoteSnapshotEntity> = performSuspending(__db, true, false, { _connection ->
    queryActiveByNoteId(noteId, _connection)
  })

  public override suspend fun getById(id: Long): NoteSnapshotEntity? = performSuspending(__db, true, false, { _connection ->
    queryById(id, _connection)
  })

  public override suspend fun getLatestByNoteId(noteId: Long): NoteSnapshotEntity? = performSuspending(__db, true, false, { _connection ->
    queryLatestByNoteId(noteId, _connection)
  })

  public override suspend fun activeTotalBytes(): Long = performSuspending(__db, true, false, { _connection ->
    queryActiveTotalBytes(_connection)
  })

  public override suspend fun activeCount(): Int = performSuspending(__db, true, false, { _connection ->
    queryActiveCount(_connection)
  })

  /**
   * Write path: runs in a transaction, so the DELETE either completes fully or leaves the table
   * unchanged.
   */
  public override suspend fun deleteExpired(before: Long): Unit = performSuspending(__db, false, true, { _connection ->
    runDeleteExpired(before, _connection)
  })

  public override suspend fun deleteOldest(limit: Int): Unit = performSuspending(__db, false, true, { _connection ->
    runDeleteOldest(limit, _connection)
  })

  /**
   * Takes the same transaction path as the other writes, so the subquery and the delete see one
   * consistent set of rows.
   */
  public override suspend fun deletePerNoteExcess(noteId: Long, limit: Int): Unit = performSuspending(__db, false, true, { _connection ->
    runDeletePerNoteExcess(noteId, limit, _connection)
  })

  public override suspend fun distinctNoteIds(): List<Long> = performSuspending(__db, true, false, { _connection ->
    queryDistinctNoteIds(_connection)
  })

  public companion object {
    // No type converters are needed because every column maps straight to a Long, String or
    // ByteArray binding.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
