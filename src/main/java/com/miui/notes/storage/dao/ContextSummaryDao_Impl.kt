/*
 * Keeps at most one summary row per note in context_summaries through the Room database passed in.
 * Both upsert calls share a single insert adapter whose INSERT OR REPLACE swaps out a clashing row
 * instead of failing. The suspending upsert and delete run as writes inside a transaction, and the
 * blocking upsert does the same on the calling thread. The two reads prepare a statement, bind the
 * note id where there is one, and hand it to readRows, which turns every stepped row into a
 * ContextSummaryEntity. Each statement is closed in a finally block, whether the call returns or
 * throws.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.ContextSummaryEntity
import kotlin.reflect.KClass

/**
 * Room DAO implementation of [ContextSummaryDao] over `context_summaries`, one row per note.
 */
public class ContextSummaryDao_Impl(
    __db: RoomDatabase,
) : ContextSummaryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfContextSummaryEntity: EntityInsertAdapter<ContextSummaryEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfContextSummaryEntity = object : EntityInsertAdapter<ContextSummaryEntity>() {
      // OR REPLACE deletes the row that clashes on a key and writes the new one, so a second
      // summary for a note ends up as an update rather than a constraint error.
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `context_summaries` (`noteId`,`summary`,`updatedAt`) VALUES (?,?,?)"

      public override fun bind(statement: SQLiteStatement, entity: ContextSummaryEntity) {
        // Positions 1 to 3 follow the column list in createQuery; summary goes through bindText,
        // so it is bound as text and never as NULL.
        statement.bindLong(1, entity.noteId)
        statement.bindText(2, entity.summary)
        statement.bindLong(3, entity.updatedAt)
      }
    }
  }

  public override suspend fun getSummaryByNoteId(noteId: Long): ContextSummaryEntity? {
    val _sql: String = "SELECT * FROM context_summaries WHERE noteId = ?"
    // The two flags open a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, noteId)
        val _rows = readRows(_stmt)
        // With no row for the note the list is empty, and the caller gets null.
        _rows.firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun upsertSummary(summary: ContextSummaryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfContextSummaryEntity.insert(_connection, summary)
  }

  /**
   * Same write as upsertSummary, but it blocks the calling thread, so callers outside a coroutine
   * can use it.
   */
  public override fun upsertSummarySync(summary: ContextSummaryEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfContextSummaryEntity.insert(_connection, summary)
  }

  public override fun getAllSummariesSync(): List<ContextSummaryEntity> {
    val _sql: String = "SELECT * FROM context_summaries"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Returns every summary in no set order; an empty table gives an empty list.
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSummaryByNoteId(noteId: Long) {
    val _sql: String = "DELETE FROM context_summaries WHERE noteId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, noteId)
        // One step runs the delete; a noteId with no row changes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Column indexes are looked up by name once, before stepping, and getColumnIndexOrThrow fails
   * fast if the table lacks one of the three columns.
   */
  private fun readRows(_stmt: SQLiteStatement): List<ContextSummaryEntity> {
    val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
    val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _result: MutableList<ContextSummaryEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(ContextSummaryEntity(_stmt.getLong(_columnIndexOfNoteId), _stmt.getText(_columnIndexOfSummary),
          _stmt.getLong(_columnIndexOfUpdatedAt)))
    }
    return _result
  }

  public companion object {
    /**
     * No type converters are needed: every column here is bound and read as a long or as text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
