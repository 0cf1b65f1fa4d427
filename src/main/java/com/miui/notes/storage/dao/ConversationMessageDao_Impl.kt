/*
 * Runs the three conversation message calls on the calling thread through performBlocking, each on
 * a statement it prepares and closes in a finally block. Inserts go through one adapter whose
 * INSERT OR ABORT fails on a key clash and whose nullif lets SQLite pick the id. The four nullable
 * text columns pass through bindNullable on the way in and through textOrNull on the way out, so
 * Kotlin null and SQL NULL map to each other in both directions.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.ConversationMessageEntity
import kotlin.reflect.KClass

/**
 * Room DAO implementation of [ConversationMessageDao] over `conversation_messages`.
 */
public class ConversationMessageDao_Impl(
    __db: RoomDatabase,
) : ConversationMessageDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfConversationMessageEntity = object : EntityInsertAdapter<ConversationMessageEntity>() {
    public override fun createQuery(): String = "INSERT OR ABORT INTO `conversation_messages` (`id`,`noteId`,`role`,`content`,`toolCalls`,`toolCallId`,`toolName`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: ConversationMessageEntity) {
      // Example: an entity with id 0 binds 0 here, nullif turns it into NULL, and SQLite assigns a
      // fresh id. A nonzero id is written as given, and the insert aborts if a row with that id
      // already exists.
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.noteId)
      statement.bindText(3, entity.role)
      bindNullable(statement, 4, entity.content)
      bindNullable(statement, 5, entity.toolCalls)
      bindNullable(statement, 6, entity.toolCallId)
      bindNullable(statement, 7, entity.toolName)
      statement.bindLong(8, entity.timestamp)
    }
  }

  public override fun hasConversationMessage(noteId: Long, timestamp: Long, role: String, toolCallId: String?): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM conversation_messages WHERE noteId = ? AND timestamp = ? AND role = ? AND toolCallId IS ?)"
    // Read-only and outside a transaction, like the backup listing.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, noteId)
        _stmt.bindLong(2, timestamp)
        _stmt.bindText(3, role)
        // Binding NULL here, together with IS in the query, is what matches stored messages that
        // have no tool call.
        bindNullable(_stmt, 4, toolCallId)
        // EXISTS always yields one row holding 0 or 1, so this reads 1 as true; if step returned
        // false, the result would also be false.
        _stmt.step() && _stmt.getLong(0) != 0L
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A write inside a transaction; it returns the row id that SQLite assigned or kept.
   */
  public override fun insertConversationMessage(message: ConversationMessageEntity): Long =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfConversationMessageEntity.insertAndReturnId(_connection, message)
  }

  public override fun getConversationMessagesForBackup(): List<ConversationMessageEntity> {
    // Rows are sorted by note and then by time; messages that share both values come back in no
    // set order.
    val _sql: String = "SELECT * FROM conversation_messages ORDER BY noteId ASC, timestamp ASC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Every index is resolved by name before the first step, so a missing column fails before
        // any row is read.
        val _id: Int = getColumnIndexOrThrow(_stmt, "id")
        val _noteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _role: Int = getColumnIndexOrThrow(_stmt, "role")
        val _content: Int = getColumnIndexOrThrow(_stmt, "content")
        val _toolCalls: Int = getColumnIndexOrThrow(_stmt, "toolCalls")
        val _toolCallId: Int = getColumnIndexOrThrow(_stmt, "toolCallId")
        val _toolName: Int = getColumnIndexOrThrow(_stmt, "toolName")
        val _timestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<ConversationMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(ConversationMessageEntity(_stmt.getLong(_id), _stmt.getLong(_noteId), _stmt.getText(_role),
              textOrNull(_stmt, _content), textOrNull(_stmt, _toolCalls), textOrNull(_stmt, _toolCallId),
              textOrNull(_stmt, _toolName), _stmt.getLong(_timestamp)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Used by both the insert adapter and hasConversationMessage, so a null string is bound as NULL
   * rather than passed to bindText.
   */
  private fun bindNullable(statement: SQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindText(index, value)
  }

  /**
   * The reverse of bindNullable: a NULL column is read as Kotlin null, not as text.
   */
  private fun textOrNull(statement: SQLiteStatement, index: Int): String? =
      if (statement.isNull(index)) null else statement.getText(index)

  public companion object {
    // No type converters are needed: every column is a long or text.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
