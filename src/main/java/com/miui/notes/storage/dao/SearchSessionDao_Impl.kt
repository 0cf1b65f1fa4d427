/*
 * Runs each session query on a connection borrowed from the Room database. Reads are read-only and
 * outside a transaction, writes are writable and inside one, and the live query is a flow that
 * re-runs when search_sessions changes. Both session reads share readRows to turn rows into
 * entities, while the two message reads map their own columns. Each statement prepared here is
 * closed in a finally block, so a failing bind or read still releases it, and the three insert
 * adapters are built once and reused by every call.
 */
package com.miui.notes.storage.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SearchConversationMessageEntity
import com.miui.notes.storage.entity.SearchSessionEntity
import com.miui.notes.storage.entity.SearchSessionMessageEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO implementation of [SearchSessionDao] over `search_sessions`.
 */
public class SearchSessionDao_Impl(
    __db: RoomDatabase,
) : SearchSessionDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfSearchSessionEntity = SearchSessionInsertAdapter()

  private val __insertAdapterOfSearchSessionMessageEntity = SearchSessionMessageInsertAdapter()

  private val __insertAdapterOfSearchConversationMessageEntity = SearchConversationMessageInsertAdapter()

  public override fun observeSearchSessions(): Flow<List<SearchSessionEntity>> {
    val _sql: String = "SELECT * FROM search_sessions ORDER BY updatedAt DESC"
    // Tells Room to watch search_sessions; after a change to that table the block runs again and
    // the flow emits the fresh list.
    return createFlow(__db, false, arrayOf("search_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspends instead of blocking; the write runs in a transaction and returns the id from
   * insertAndReturnId.
   */
  public override suspend fun insertSearchSession(session: SearchSessionEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSearchSessionEntity.insertAndReturnId(_connection, session)
  }

  public override fun hasSearchSession(title: String, createdAt: Long): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM search_sessions WHERE title = ? AND createdAt = ?)"
    // Read-only and without a transaction, since it only runs one SELECT.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, title)
        _stmt.bindLong(2, createdAt)
        // EXISTS always gives one row holding 0 or 1, so step() is true here; a matching row gives
        // 1 and true, no match gives 0 and false.
        _stmt.step() && _stmt.getLong(0) != 0L
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same write as insertSearchSession, but it holds the calling thread until the transaction ends.
   */
  public override fun insertSearchSessionSync(session: SearchSessionEntity): Long =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSearchSessionEntity.insertAndReturnId(_connection, session)
  }

  /**
   * All messages go in inside one transaction, so an exception part way leaves none of them; an
   * empty list writes nothing.
   */
  public override fun insertSearchSessionMessages(messages: List<SearchSessionMessageEntity>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSearchSessionMessageEntity.insert(_connection, messages)
  }

  public override fun insertSearchConvMessages(messages: List<SearchConversationMessageEntity>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSearchConversationMessageEntity.insert(_connection, messages)
  }

  public override fun getSearchSessionsForBackup(): List<SearchSessionEntity> {
    val _sql: String = "SELECT * FROM search_sessions ORDER BY createdAt ASC"
    // Same mapping as the observed list, but one-shot and ordered oldest created first.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSearchSessionMessages(sessionId: Long): List<SearchSessionMessageEntity> {
    val _sql: String = "SELECT * FROM search_session_messages WHERE sessionId = ? ORDER BY orderIndex ASC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, sessionId)
        // Indices are looked up by name once, before the loop, so the column order of SELECT *
        // does not matter; a missing column throws instead of reading the wrong field.
        val _id: Int = getColumnIndexOrThrow(_stmt, "id")
        val _sessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _type: Int = getColumnIndexOrThrow(_stmt, "type")
        val _text: Int = getColumnIndexOrThrow(_stmt, "text")
        val _linkedNoteIds: Int = getColumnIndexOrThrow(_stmt, "linkedNoteIds")
        val _stepsJson: Int = getColumnIndexOrThrow(_stmt, "stepsJson")
        val _folderName: Int = getColumnIndexOrThrow(_stmt, "folderName")
        val _imageLocalPaths: Int = getColumnIndexOrThrow(_stmt, "imageLocalPaths")
        val _orderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _timestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<SearchSessionMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          // folderName and imageLocalPaths map SQL NULL to null, and orderIndex is narrowed from
          // Long to Int.
          _result.add(SearchSessionMessageEntity(_stmt.getLong(_id), _stmt.getLong(_sessionId), _stmt.getText(_type),
              _stmt.getText(_text), _stmt.getText(_linkedNoteIds), _stmt.getText(_stepsJson),
              if (_stmt.isNull(_folderName)) null else _stmt.getText(_folderName),
              if (_stmt.isNull(_imageLocalPaths)) null else _stmt.getText(_imageLocalPaths),
              _stmt.getLong(_orderIndex).toInt(), _stmt.getLong(_timestamp)))
        }
        // Empty when the session has no messages.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSearchConvMessages(sessionId: Long): List<SearchConversationMessageEntity> {
    // SQL does not fix the order of messages that share a timestamp.
    val _sql: String = "SELECT * FROM search_conversation_messages WHERE sessionId = ? ORDER BY timestamp ASC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, sessionId)
        val _id: Int = getColumnIndexOrThrow(_stmt, "id")
        val _sessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _role: Int = getColumnIndexOrThrow(_stmt, "role")
        val _content: Int = getColumnIndexOrThrow(_stmt, "content")
        val _toolCalls: Int = getColumnIndexOrThrow(_stmt, "toolCalls")
        val _toolCallId: Int = getColumnIndexOrThrow(_stmt, "toolCallId")
        val _toolName: Int = getColumnIndexOrThrow(_stmt, "toolName")
        val _timestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<SearchConversationMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          // content, toolCalls, toolCallId and toolName map SQL NULL to null.
          _result.add(SearchConversationMessageEntity(_stmt.getLong(_id), _stmt.getLong(_sessionId), _stmt.getText(_role),
              if (_stmt.isNull(_content)) null else _stmt.getText(_content),
              if (_stmt.isNull(_toolCalls)) null else _stmt.getText(_toolCalls),
              if (_stmt.isNull(_toolCallId)) null else _stmt.getText(_toolCallId),
              if (_stmt.isNull(_toolName)) null else _stmt.getText(_toolName),
              _stmt.getLong(_timestamp)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Shared by observeSearchSessions and getSearchSessionsForBackup; the caller prepares, orders
   * and closes the statement, and this only steps it. scopeNoteIds may be null and messageCount is
   * narrowed to Int.
   */
  private fun readRows(_stmt: SQLiteStatement): List<SearchSessionEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfScopeNoteIds: Int = getColumnIndexOrThrow(_stmt, "scopeNoteIds")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _columnIndexOfMessageCount: Int = getColumnIndexOrThrow(_stmt, "messageCount")
    val _result: MutableList<SearchSessionEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(SearchSessionEntity(
          _stmt.getLong(_columnIndexOfId),
          _stmt.getText(_columnIndexOfTitle),
          if (_stmt.isNull(_columnIndexOfScopeNoteIds)) null else _stmt.getText(_columnIndexOfScopeNoteIds),
          _stmt.getLong(_columnIndexOfCreatedAt),
          _stmt.getLong(_columnIndexOfUpdatedAt),
          _stmt.getLong(_columnIndexOfMessageCount).toInt()))
    }
    return _result
  }

  public companion object {
    /**
     * Empty: these DAOs need no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
