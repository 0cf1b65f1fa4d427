package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.TodoMappingEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "REDUNDANT_PROJECTION")
class TodoMappingDao_Impl(
  __db: RoomDatabase,
) : TodoMappingDao {
  /**
   * Database that every query runs against; assigned once in init and never changed.
   */
  private val db: RoomDatabase

  /**
   * Built once in init and shared by every insertMapping call, so the SQL text and binding code
   * are not rebuilt per insert.
   */
  private val __insertAdapterOfTodoMappingEntity: EntityInsertAdapter<TodoMappingEntity>
  init {
    this.db = __db
    this.__insertAdapterOfTodoMappingEntity = object : EntityInsertAdapter<TodoMappingEntity>() {
      // nullif(?, 0) binds NULL when the entity id is 0, so the database picks the key for a new
      // row; a nonzero id such as 7 is written as given, and OR REPLACE replaces any existing row
      // it conflicts with instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `todo_mappings` (`id`,`noteEntityId`,`todoId`,`todoSyncId`,`lastSyncedContent`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Bind positions 1 to 6 follow the column order in the INSERT text, so changing either one
      // means changing the other.
      protected override fun bind(statement: SQLiteStatement, entity: TodoMappingEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.noteEntityId)
        statement.bindLong(3, entity.todoId)
        statement.bindLong(4, entity.todoSyncId)
        statement.bindText(5, entity.lastSyncedContent)
        statement.bindLong(6, entity.createdAt)
      }
    }
  }

  /**
   * Writes inside a transaction and returns the row id that the adapter reports for the inserted
   * or replacing row.
   */
  override suspend fun insertMapping(mapping: TodoMappingEntity): Long = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfTodoMappingEntity.insertAndReturnId(_connection, mapping)
  }

  /**
   * Returns the first row whose noteEntityId matches, or null when there is none; the query has no
   * ORDER BY, so if several rows share a note id it does not say which one comes back.
   */
  override suspend fun getMappingByNoteId(noteId: Long): TodoMappingEntity? {
    val _sql: String = "SELECT * FROM todo_mappings WHERE noteEntityId = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, noteId)
        // With SELECT *, column positions are looked up by name rather than assumed; a missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNoteEntityId: Int = getColumnIndexOrThrow(_stmt, "noteEntityId")
        val _columnIndexOfTodoId: Int = getColumnIndexOrThrow(_stmt, "todoId")
        val _columnIndexOfTodoSyncId: Int = getColumnIndexOrThrow(_stmt, "todoSyncId")
        val _columnIndexOfLastSyncedContent: Int = getColumnIndexOrThrow(_stmt, "lastSyncedContent")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: TodoMappingEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNoteEntityId: Long
          _tmpNoteEntityId = _stmt.getLong(_columnIndexOfNoteEntityId)
          val _tmpTodoId: Long
          _tmpTodoId = _stmt.getLong(_columnIndexOfTodoId)
          val _tmpTodoSyncId: Long
          _tmpTodoSyncId = _stmt.getLong(_columnIndexOfTodoSyncId)
          val _tmpLastSyncedContent: String
          // lastSyncedContent is read as a non-null String, matching the non-null bindText used
          // when inserting.
          _tmpLastSyncedContent = _stmt.getText(_columnIndexOfLastSyncedContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = TodoMappingEntity(_tmpId,_tmpNoteEntityId,_tmpTodoId,_tmpTodoSyncId,_tmpLastSyncedContent,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding, lookup or reading throws.
        _stmt.close()
      }
    }
  }

  override suspend fun getMappingByTodoId(todoId: Long): TodoMappingEntity? {
    val _sql: String = "SELECT * FROM todo_mappings WHERE todoId = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, todoId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNoteEntityId: Int = getColumnIndexOrThrow(_stmt, "noteEntityId")
        val _columnIndexOfTodoId: Int = getColumnIndexOrThrow(_stmt, "todoId")
        val _columnIndexOfTodoSyncId: Int = getColumnIndexOrThrow(_stmt, "todoSyncId")
        val _columnIndexOfLastSyncedContent: Int = getColumnIndexOrThrow(_stmt, "lastSyncedContent")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: TodoMappingEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNoteEntityId: Long
          _tmpNoteEntityId = _stmt.getLong(_columnIndexOfNoteEntityId)
          val _tmpTodoId: Long
          _tmpTodoId = _stmt.getLong(_columnIndexOfTodoId)
          val _tmpTodoSyncId: Long
          _tmpTodoSyncId = _stmt.getLong(_columnIndexOfTodoSyncId)
          val _tmpLastSyncedContent: String
          _tmpLastSyncedContent = _stmt.getText(_columnIndexOfLastSyncedContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = TodoMappingEntity(_tmpId,_tmpNoteEntityId,_tmpTodoId,_tmpTodoSyncId,_tmpLastSyncedContent,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row for the note in one statement; when no row matches, nothing changes and no
   * error is raised.
   */
  override suspend fun deleteMappingsByNoteId(noteId: Long) {
    val _sql: String = "DELETE FROM todo_mappings WHERE noteEntityId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, noteId)
        // A single step runs the DELETE; it returns no rows, so the result of step is not checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Collects every row in the order the database returns them; an empty table gives an empty list.
   */
  override suspend fun getAllMappings(): List<TodoMappingEntity> {
    val _sql: String = "SELECT * FROM todo_mappings"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNoteEntityId: Int = getColumnIndexOrThrow(_stmt, "noteEntityId")
        val _columnIndexOfTodoId: Int = getColumnIndexOrThrow(_stmt, "todoId")
        val _columnIndexOfTodoSyncId: Int = getColumnIndexOrThrow(_stmt, "todoSyncId")
        val _columnIndexOfLastSyncedContent: Int = getColumnIndexOrThrow(_stmt, "lastSyncedContent")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<TodoMappingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TodoMappingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNoteEntityId: Long
          _tmpNoteEntityId = _stmt.getLong(_columnIndexOfNoteEntityId)
          val _tmpTodoId: Long
          _tmpTodoId = _stmt.getLong(_columnIndexOfTodoId)
          val _tmpTodoSyncId: Long
          _tmpTodoSyncId = _stmt.getLong(_columnIndexOfTodoSyncId)
          val _tmpLastSyncedContent: String
          _tmpLastSyncedContent = _stmt.getText(_columnIndexOfLastSyncedContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = TodoMappingEntity(_tmpId,_tmpNoteEntityId,_tmpTodoId,_tmpTodoSyncId,_tmpLastSyncedContent,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun getAllMappedTodoIds(): List<Long> {
    val _sql: String = "SELECT todoId FROM todo_mappings"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) yields exactly one row even on an empty table, so that row reads 0 there; the else
   * branch also falls back to 0.
   */
  override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM todo_mappings"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the content on every row whose noteEntityId is noteId. Content binds to position 1 and
   * noteId to 2, matching the placeholder order in the SQL. With no matching row, nothing is
   * written.
   */
  override suspend fun updateLastSyncedContent(noteId: Long, content: String) {
    val _sql: String = "UPDATE todo_mappings SET lastSyncedContent = ? WHERE noteEntityId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, content)
        _argIndex = 2
        _stmt.bindLong(_argIndex, noteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same shape as updateLastSyncedContent: syncId goes to placeholder 1, noteId to placeholder 2,
   * and all rows for the note are updated.
   */
  override suspend fun updateTodoSyncId(noteId: Long, syncId: Long) {
    val _sql: String = "UPDATE todo_mappings SET todoSyncId = ? WHERE noteEntityId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, syncId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, noteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each column maps to a Long or a String, so no type converters are listed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
