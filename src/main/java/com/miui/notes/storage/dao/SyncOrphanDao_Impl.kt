/*
 * Implements SyncOrphanDao over a RoomDatabase: inserts go through one EntityInsertAdapter built
 * in init, and every other method prepares its SQL on the connection passed in by
 * performSuspending, binds arguments by 1-based index, steps the statement and closes it in a
 * finally block. Reads run read-only without a transaction and map each row to a SyncOrphanEntry
 * by column name; writes run inside a transaction.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SyncOrphanEntry
import kotlin.reflect.KClass

@Suppress(
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UNCHECKED_CAST",
)
public class SyncOrphanDao_Impl(
    __db: RoomDatabase,
) : SyncOrphanDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; its bind order must match the column list in
   * createQuery.
   */
  private val __insertAdapterOfSyncOrphanEntry: EntityInsertAdapter<SyncOrphanEntry>

  init {
    this.__db = __db
    this.__insertAdapterOfSyncOrphanEntry = object : EntityInsertAdapter<SyncOrphanEntry>() {
      // nullif(?, 0) gives an entry with id 0 a generated rowid; a nonzero id replaces that row.
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `sync_orphan_queue` (`id`,`entityType`,`jsonPayload`,`dependencySyncId`,`retryCount`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // All six columns are bound as non-null values; retryCount is widened from Int to Long.
      public override fun bind(statement: SQLiteStatement, entity: SyncOrphanEntry) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.entityType)
        statement.bindText(3, entity.jsonPayload)
        statement.bindText(4, entity.dependencySyncId)
        statement.bindLong(5, entity.retryCount.toLong())
        statement.bindLong(6, entity.createdAt)
      }
    }
  }

  /**
   * Returns the rowid of the inserted or replacing row from insertAndReturnId.
   */
  public override suspend fun insert(entry: SyncOrphanEntry): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncOrphanEntry.insertAndReturnId(_connection, entry)
  }

  public override suspend fun findByDependency(dependencySyncId: String): List<SyncOrphanEntry> {
    val _sql: String = "SELECT * FROM sync_orphan_queue WHERE dependencySyncId = ?"
    // The flags ask for a read-only connection and no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, dependencySyncId)
        // Column positions are looked up by name once before the loop; getColumnIndexOrThrow fails
        // if the result lacks a column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfJsonPayload: Int = getColumnIndexOrThrow(_stmt, "jsonPayload")
        val _columnIndexOfDependencySyncId: Int = getColumnIndexOrThrow(_stmt, "dependencySyncId")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SyncOrphanEntry> = mutableListOf()
        // step returns true for each row and false after the last, so no match yields an empty
        // list.
        while (_stmt.step()) {
          val _item: SyncOrphanEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEntityType: String
          _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
          val _tmpJsonPayload: String
          _tmpJsonPayload = _stmt.getText(_columnIndexOfJsonPayload)
          val _tmpDependencySyncId: String
          _tmpDependencySyncId = _stmt.getText(_columnIndexOfDependencySyncId)
          val _tmpRetryCount: Int
          // retryCount is read as Long from its integer column, then narrowed with toInt.
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are passed by position in the same order as the columns read above.
          _item = SyncOrphanEntry(_tmpId,_tmpEntityType,_tmpJsonPayload,_tmpDependencySyncId,_tmpRetryCount,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when mapping throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<SyncOrphanEntry> {
    // Same mapping as findByDependency, with rows ordered by createdAt so the oldest entry comes
    // first.
    val _sql: String = "SELECT * FROM sync_orphan_queue ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfJsonPayload: Int = getColumnIndexOrThrow(_stmt, "jsonPayload")
        val _columnIndexOfDependencySyncId: Int = getColumnIndexOrThrow(_stmt, "dependencySyncId")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SyncOrphanEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncOrphanEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEntityType: String
          _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
          val _tmpJsonPayload: String
          _tmpJsonPayload = _stmt.getText(_columnIndexOfJsonPayload)
          val _tmpDependencySyncId: String
          _tmpDependencySyncId = _stmt.getText(_columnIndexOfDependencySyncId)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = SyncOrphanEntry(_tmpId,_tmpEntityType,_tmpJsonPayload,_tmpDependencySyncId,_tmpRetryCount,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun incrementRetry(id: Long) {
    val _sql: String = "UPDATE sync_orphan_queue SET retryCount = retryCount + 1 WHERE id = ?"
    // Writes take a writable connection inside a transaction; an id with no row changes nothing.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM sync_orphan_queue WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The row count comes from getTotalChangedRows after the DELETE steps, so the caller learns how
   * many entries were dropped.
   */
  public override suspend fun deleteExceededRetries(maxRetries: Int): Int {
    val _sql: String = "DELETE FROM sync_orphan_queue WHERE retryCount >= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, maxRetries.toLong())
        // The DELETE must run before getTotalChangedRows reads the connection's change count.
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every queued entry inside a transaction.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM sync_orphan_queue"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The DAO needs no type converters, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
