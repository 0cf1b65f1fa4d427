/*
 * Stores and reads chat items attached to notes in the chat_items table, implementing
 * ChatHistoryDao with Room's connection API. Writes go through performSuspending or
 * performBlocking on a writable connection inside a transaction, and plain reads use a read-only
 * connection with no transaction. observeChatItemsByNoteId wraps its query in a Flow that Room
 * re-runs when chat_items changes. Both insert methods share one insert adapter built in init, and
 * the three list queries turn rows into ChatItemEntity with the same column-by-column mapping. The
 * Sync methods block the calling thread; the others are suspend or Flow based.
 */
package com.miui.notes.storage.dao

import com.miui.notes.storage.entity.ChatItemEntity
import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

/**
 * Each method runs its SQL on the connection Room hands to the lambda and closes its prepared
 * statement in a finally block, so the statement is released even when binding or stepping throws.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL")
class ChatHistoryDao_Impl(
  __db: RoomDatabase,
) : ChatHistoryDao {
  /**
   * Database whose connections every query and the Flow run on; it is set once in init and never
   * reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Single insert adapter reused by insertChatItem and insertChatItemSync, so both write with
   * exactly the same SQL and bindings.
   */
  private val __insertAdapterOfChatItemEntity: EntityInsertAdapter<ChatItemEntity>
  init {
    this.__db = __db
    // createQuery and bind must agree: bind fills placeholders 1 to 10 in the same column order as
    // the INSERT column list, so adding or moving a column means changing both.
    this.__insertAdapterOfChatItemEntity = object : EntityInsertAdapter<ChatItemEntity>() {
      // nullif(?, 0) sends an id of 0 as NULL instead of storing 0, while a non-zero id makes
      // INSERT OR REPLACE remove any conflicting row and write this one in its place. For example,
      // an item with id 42 overwrites the existing row 42 rather than failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_items` (`id`,`noteId`,`type`,`text`,`timestamp`,`stepsJson`,`isCompleted`,`imageLocalPaths`,`metadataJson`,`linkedNoteIds`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChatItemEntity) {
        // The id is bound as-is; the nullif in the SQL does the zero check, so no branch is needed
        // here.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.noteId)
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.text)
        statement.bindLong(5, entity.timestamp)
        // stepsJson, imageLocalPaths and metadataJson are nullable and are bound as SQL NULL when
        // absent; type, text and linkedNoteIds are always bound as text.
        val _tmpStepsJson: String? = entity.stepsJson
        if (_tmpStepsJson == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpStepsJson)
        }
        // Booleans are stored as integers, true as 1 and false as 0, which the readers turn back
        // with a non-zero test.
        val _tmp: Long = if (entity.isCompleted) 1L else 0L
        statement.bindLong(7, _tmp)
        val _tmpImageLocalPaths: String? = entity.imageLocalPaths
        if (_tmpImageLocalPaths == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpImageLocalPaths)
        }
        val _tmpMetadataJson: String? = entity.metadataJson
        if (_tmpMetadataJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpMetadataJson)
        }
        statement.bindText(10, entity.linkedNoteIds)
      }
    }
  }

  /**
   * Runs the shared adapter on a writable connection inside a transaction and returns the row id
   * SQLite reports for the inserted row.
   */
  public override suspend fun insertChatItem(item: ChatItemEntity): Long = performSuspending(__db, false, true,
      object : Function1<SQLiteConnection, Long> {
        public override fun invoke(_connection: SQLiteConnection): Long {
          val _result: Long = __insertAdapterOfChatItemEntity.insertAndReturnId(_connection, item)
          return _result
        }
      })

  /**
   * createFlow runs the lambda when collected and again whenever chat_items is written, so
   * collectors get a fresh full list after any insert, update or delete on that table, including
   * writes to other notes' rows.
   */
  public override fun observeChatItemsByNoteId(noteId: Long): Flow<List<ChatItemEntity>> {
    // Items come back oldest first; rows with equal timestamps have no order fixed by the query.
    val _sql: String = "SELECT * FROM chat_items WHERE noteId = ? ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("chat_items"), object : Function1<SQLiteConnection, List<ChatItemEntity>> {
      public override fun invoke(_connection: SQLiteConnection): List<ChatItemEntity> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, noteId)
          // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if
          // the SELECT * result lacks one of these columns.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
          val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
          val _columnIndexOfStepsJson: Int = getColumnIndexOrThrow(_stmt, "stepsJson")
          val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
          val _columnIndexOfImageLocalPaths: Int = getColumnIndexOrThrow(_stmt, "imageLocalPaths")
          val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadataJson")
          val _columnIndexOfLinkedNoteIds: Int = getColumnIndexOrThrow(_stmt, "linkedNoteIds")
          val _result: MutableList<ChatItemEntity> = mutableListOf<ChatItemEntity>()
          // step() returns false once rows run out, so a note with no items yields an empty list,
          // never null.
          while (_stmt.step()) {
            val _item: ChatItemEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpNoteId: Long
            _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpText: String
            _tmpText = _stmt.getText(_columnIndexOfText)
            val _tmpTimestamp: Long
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
            // Nullable columns are checked with isNull first, and getText is only called when a
            // value is present.
            val _tmpStepsJson: String?
            if (_stmt.isNull(_columnIndexOfStepsJson)) {
              _tmpStepsJson = null
            } else {
              _tmpStepsJson = _stmt.getText(_columnIndexOfStepsJson)
            }
            val _tmpIsCompleted: Boolean
            val _tmp: Int
            // Reads back the integer written by bind; any non-zero value maps to true, so 1 gives
            // true and 0 gives false.
            _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
            _tmpIsCompleted = _tmp != 0
            val _tmpImageLocalPaths: String?
            if (_stmt.isNull(_columnIndexOfImageLocalPaths)) {
              _tmpImageLocalPaths = null
            } else {
              _tmpImageLocalPaths = _stmt.getText(_columnIndexOfImageLocalPaths)
            }
            val _tmpMetadataJson: String?
            if (_stmt.isNull(_columnIndexOfMetadataJson)) {
              _tmpMetadataJson = null
            } else {
              _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
            }
            val _tmpLinkedNoteIds: String
            _tmpLinkedNoteIds = _stmt.getText(_columnIndexOfLinkedNoteIds)
            // Arguments are positional and must follow ChatItemEntity's constructor order; this
            // mapping is repeated in getChatItemsByNoteId and getAllChatItemsSync and has to
            // change together with them.
            _item = ChatItemEntity(_tmpId,_tmpNoteId,_tmpType,_tmpText,_tmpTimestamp,_tmpStepsJson,_tmpIsCompleted,_tmpImageLocalPaths,_tmpMetadataJson,_tmpLinkedNoteIds)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Same query and row mapping as observeChatItemsByNoteId, but it runs once on a read-only
   * connection without a transaction and returns a single snapshot.
   */
  public override suspend fun getChatItemsByNoteId(noteId: Long): List<ChatItemEntity> {
    val _sql: String = "SELECT * FROM chat_items WHERE noteId = ? ORDER BY timestamp ASC"
    return performSuspending(__db, true, false, object : Function1<SQLiteConnection, List<ChatItemEntity>> {
      public override fun invoke(_connection: SQLiteConnection): List<ChatItemEntity> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, noteId)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
          val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
          val _columnIndexOfStepsJson: Int = getColumnIndexOrThrow(_stmt, "stepsJson")
          val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
          val _columnIndexOfImageLocalPaths: Int = getColumnIndexOrThrow(_stmt, "imageLocalPaths")
          val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadataJson")
          val _columnIndexOfLinkedNoteIds: Int = getColumnIndexOrThrow(_stmt, "linkedNoteIds")
          val _result: MutableList<ChatItemEntity> = mutableListOf<ChatItemEntity>()
          while (_stmt.step()) {
            val _item: ChatItemEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpNoteId: Long
            _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpText: String
            _tmpText = _stmt.getText(_columnIndexOfText)
            val _tmpTimestamp: Long
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
            val _tmpStepsJson: String?
            if (_stmt.isNull(_columnIndexOfStepsJson)) {
              _tmpStepsJson = null
            } else {
              _tmpStepsJson = _stmt.getText(_columnIndexOfStepsJson)
            }
            val _tmpIsCompleted: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
            _tmpIsCompleted = _tmp != 0
            val _tmpImageLocalPaths: String?
            if (_stmt.isNull(_columnIndexOfImageLocalPaths)) {
              _tmpImageLocalPaths = null
            } else {
              _tmpImageLocalPaths = _stmt.getText(_columnIndexOfImageLocalPaths)
            }
            val _tmpMetadataJson: String?
            if (_stmt.isNull(_columnIndexOfMetadataJson)) {
              _tmpMetadataJson = null
            } else {
              _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
            }
            val _tmpLinkedNoteIds: String
            _tmpLinkedNoteIds = _stmt.getText(_columnIndexOfLinkedNoteIds)
            _item = ChatItemEntity(_tmpId,_tmpNoteId,_tmpType,_tmpText,_tmpTimestamp,_tmpStepsJson,_tmpIsCompleted,_tmpImageLocalPaths,_tmpMetadataJson,_tmpLinkedNoteIds)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Deletes every item of the note with one statement inside a write transaction; a note with no
   * items changes nothing, and no count is returned.
   */
  public override suspend fun deleteChatItemsByNoteId(noteId: Long) {
    val _sql: String = "DELETE FROM chat_items WHERE noteId = ?"
    return performSuspending(__db, false, true,
        object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, noteId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Both id and noteId must match, so an id that belongs to a different note deletes nothing.
   */
  public override suspend fun deleteChatItem(id: Long, noteId: Long) {
    val _sql: String = "DELETE FROM chat_items WHERE id = ? AND noteId = ?"
    return performSuspending(__db, false, true,
        object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, id)
          _argIndex = 2
          _stmt.bindLong(_argIndex, noteId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Moves all items from oldNoteId to newNoteId and returns how many rows changed. For example,
   * three items under note 5 moved with updateNoteId(5, 9) return 3, and an oldNoteId with no
   * items returns 0.
   */
  public override suspend fun updateNoteId(oldNoteId: Long, newNoteId: Long): Int {
    val _sql: String = "UPDATE chat_items SET noteId = ? WHERE noteId = ?"
    return performSuspending(__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      public override fun invoke(_connection: SQLiteConnection): Int {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, newNoteId)
          _argIndex = 2
          _stmt.bindLong(_argIndex, oldNoteId)
          _stmt.step()
          // The count is read on the same connection right after step, because it reflects only
          // the most recent completed write statement.
          val _result: Int = getTotalChangedRows(_connection)
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Matches items by note, timestamp and type rather than by id, so every row sharing those three
   * values is updated and the returned count can exceed 1. A null metadataJson writes NULL,
   * clearing any stored metadata instead of keeping it.
   */
  public override suspend fun updateChatItemState(
    noteId: Long,
    timestamp: Long,
    type: String,
    isCompleted: Boolean,
    metadataJson: String?,
  ): Int {
    // Placeholders are numbered 1 to 5 in the order they appear, the SET values before the WHERE
    // keys, and the bind calls below follow that order.
    val _sql: String = "UPDATE chat_items \n           SET isCompleted = ?, metadataJson = ? \n           WHERE noteId = ? AND timestamp = ? AND type = ?"
    return performSuspending(__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      public override fun invoke(_connection: SQLiteConnection): Int {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          val _tmp: Long = if (isCompleted) 1L else 0L
          _stmt.bindLong(_argIndex, _tmp)
          _argIndex = 2
          if (metadataJson == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, metadataJson)
          }
          _argIndex = 3
          _stmt.bindLong(_argIndex, noteId)
          _argIndex = 4
          _stmt.bindLong(_argIndex, timestamp)
          _argIndex = 5
          _stmt.bindText(_argIndex, type)
          _stmt.step()
          val _result: Int = getTotalChangedRows(_connection)
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Blocking, read-only check on the same noteId, timestamp and type key that updateChatItemState
   * matches on; it returns true when at least one matching row exists.
   */
  public override fun existsSync(
    noteId: Long,
    timestamp: Long,
    type: String,
  ): Boolean {
    // EXISTS yields one row holding 0 or 1, so the false branch of step() below only covers an
    // empty result.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM chat_items WHERE noteId = ? AND timestamp = ? AND type = ?)"
    return performBlocking(__db, true, false,
        object : Function1<SQLiteConnection, Boolean> {
      public override fun invoke(_connection: SQLiteConnection): Boolean {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, noteId)
          _argIndex = 2
          _stmt.bindLong(_argIndex, timestamp)
          _argIndex = 3
          _stmt.bindText(_argIndex, type)
          val _result: Boolean
          if (_stmt.step()) {
            val _tmp: Int
            // Column 0 holds the EXISTS value; 1 becomes true and 0 becomes false.
            _tmp = _stmt.getLong(0).toInt()
            _result = _tmp != 0
          } else {
            _result = false
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Blocking counterpart of insertChatItem, sharing its adapter, id handling and write
   * transaction.
   */
  public override fun insertChatItemSync(item: ChatItemEntity): Long = performBlocking(__db, false, true,
      object : Function1<SQLiteConnection, Long> {
        public override fun invoke(_connection: SQLiteConnection): Long {
          val _result: Long = __insertAdapterOfChatItemEntity.insertAndReturnId(_connection, item)
          return _result
        }
      })

  /**
   * Returns items only for notes whose documents row has no deletedAt, so items of soft-deleted
   * notes and of noteIds with no documents row are left out. Sorting by noteId and then timestamp
   * keeps each note's items together, oldest first.
   */
  public override fun getAllChatItemsSync(): List<ChatItemEntity> {
    val _sql: String = "SELECT * FROM chat_items WHERE noteId IN (SELECT id FROM documents WHERE deletedAt IS NULL) ORDER BY noteId, timestamp ASC"
    return performBlocking(__db, true, false,
        object : Function1<SQLiteConnection, List<ChatItemEntity>> {
      public override fun invoke(_connection: SQLiteConnection): List<ChatItemEntity> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
          val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
          val _columnIndexOfStepsJson: Int = getColumnIndexOrThrow(_stmt, "stepsJson")
          val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
          val _columnIndexOfImageLocalPaths: Int = getColumnIndexOrThrow(_stmt, "imageLocalPaths")
          val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadataJson")
          val _columnIndexOfLinkedNoteIds: Int = getColumnIndexOrThrow(_stmt, "linkedNoteIds")
          val _result: MutableList<ChatItemEntity> = mutableListOf<ChatItemEntity>()
          while (_stmt.step()) {
            val _item: ChatItemEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpNoteId: Long
            _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpText: String
            _tmpText = _stmt.getText(_columnIndexOfText)
            val _tmpTimestamp: Long
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
            val _tmpStepsJson: String?
            if (_stmt.isNull(_columnIndexOfStepsJson)) {
              _tmpStepsJson = null
            } else {
              _tmpStepsJson = _stmt.getText(_columnIndexOfStepsJson)
            }
            val _tmpIsCompleted: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
            _tmpIsCompleted = _tmp != 0
            val _tmpImageLocalPaths: String?
            if (_stmt.isNull(_columnIndexOfImageLocalPaths)) {
              _tmpImageLocalPaths = null
            } else {
              _tmpImageLocalPaths = _stmt.getText(_columnIndexOfImageLocalPaths)
            }
            val _tmpMetadataJson: String?
            if (_stmt.isNull(_columnIndexOfMetadataJson)) {
              _tmpMetadataJson = null
            } else {
              _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
            }
            val _tmpLinkedNoteIds: String
            _tmpLinkedNoteIds = _stmt.getText(_columnIndexOfLinkedNoteIds)
            _item = ChatItemEntity(_tmpId,_tmpNoteId,_tmpType,_tmpText,_tmpTimestamp,_tmpStepsJson,_tmpIsCompleted,_tmpImageLocalPaths,_tmpMetadataJson,_tmpLinkedNoteIds)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * An empty list, since every column maps directly to a Long, String or Boolean and no type
   * converter is involved.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
