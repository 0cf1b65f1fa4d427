package com.miui.notes.storage.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow

class NoteDao_Impl(
  private val __db: RoomDatabase,
) : NoteDao {
  public override fun undeleteByLegacyIdSync(legacyId: Long): Int {
    val _sql: String = "UPDATE documents SET deletedAt = NULL WHERE legacyId = ? AND deletedAt IS NOT NULL"
    // deletedAt IS NOT NULL limits the update to rows that are currently deleted, so the returned
    // count is the number of rows actually restored. A result of 0 means no deleted row had that
    // legacyId. This runs as a blocking write transaction, so the caller waits until it commits.
    val _result = performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, legacyId)
        _stmt.step()
        // The change count is read on the same connection right after this statement steps, before
        // any other statement runs there. Read later, it would report some other statement's
        // changes.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  public override fun getByParentId(parentId: Long): PagingSource<Int, NoteEntity> {
    // Returns only non-deleted children of parentId, pinned rows first and then the most recently
    // updated.
    val _sql: String = "SELECT * FROM documents WHERE parentId = ? AND deletedAt IS NULL ORDER BY isPinned DESC, updatedAt DESC"
    val _statement: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, parentId)
    }
    // Observing "documents" invalidates this PagingSource on any write to that table, which makes
    // the pager load a fresh source.
    return createPagingSource(__db, _statement, true, arrayOf("documents")) {
        _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_statement.sql)
      try {
        _statement.getBindingFunction().invoke(_stmt)
        // Column positions are resolved by name once per query. getColumnIndexOrThrow fails if the
        // result lacks any NoteEntity column, so SELECT * must keep returning all of them.
        val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
        buildList {
          while (_stmt.step()) {
            val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
            add(_item)
          }
        }
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllActiveNotes(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL ORDER BY isPinned DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllActiveNotesSync(_sql)
    }
  }

  public override suspend fun countActiveNotes(): Int {
    // This count reads document_search_entries rather than documents. It covers only active
    // top-level rows that are not audio_folder.
    val _sql: String = "SELECT COUNT(*) FROM document_search_entries WHERE deletedAt IS NULL AND parentId IS NULL AND noteType != 'audio_folder'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always returns one row, so the 0 branch only covers a step that yields nothing.
        // toInt keeps only the low 32 bits of the count.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else  {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllActivePublicNotesWithDerivedSync(): List<NoteEntity> {
    // Narrower than getAllActiveNotesWithDerivedSources: it drops child rows, audio_folder rows
    // and TrashNote rows.
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND parentId IS NULL AND noteType != 'audio_folder' AND type != 'TrashNote' ORDER BY isPinned DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllActivePublicNotesWithDerivedSync(_sql)
    }
  }

  public override suspend fun getAllActiveNotesWithDerivedSources(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL ORDER BY isPinned DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllActiveNotesWithDerivedSync(_sql)
    }
  }

  public override suspend fun getActiveNotesParentTypes(): List<ParentTypePair> {
    // Includes child rows as well as top-level ones, because only deletedAt is filtered.
    val _sql: String = "SELECT id, noteType FROM documents WHERE deletedAt IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
        val _result: MutableList<ParentTypePair> = mutableListOf()
        while (_stmt.step()) {
          val _item: ParentTypePair
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNoteType: String
          _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
          _item = ParentTypePair(_tmpId,_tmpNoteType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllLegacyIds(): List<Long> {
    // The comparison excludes NULL as well as zero and negative ids, because NULL > 0 is not true
    // in SQL.
    val _sql: String = "SELECT legacyId FROM documents WHERE legacyId > 0"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllLegacyIdsSync(_sql)
    }
  }

  public override suspend fun getAllLegacySyncIds(): List<Long> {
    // A legacySyncId of 0 is still returned here, unlike the legacyId > 0 filter in
    // getAllLegacyIds.
    val _sql: String = "SELECT legacySyncId FROM documents WHERE legacySyncId IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllLegacySyncIdsSync(_sql)
    }
  }

  public override suspend fun getAllLegacyContentSha1s(): List<String> {
    val _sql: String = "SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllLegacyContentSha1sSync(_sql)
    }
  }

  public override suspend fun getMainDocuments(): List<NoteEntity> {
    // Active top-level rows of type Note and of type TrashNote are both returned; deletedAt alone
    // decides what counts as deleted.
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND parentId IS NULL AND (type = 'Note' OR type = 'TrashNote') ORDER BY isPinned DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllMainDocuments(_sql)
    }
  }

  public override fun getMainDocumentsPaging(sortOrder: String): PagingSource<Int, NoteEntity> {
    val _sql: String = "\n" +
        "        SELECT * FROM documents WHERE deletedAt IS NULL AND parentId IS NULL  AND (type = 'Note' OR type = 'TrashNote') ORDER BY\n"
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append(_sql)
    // A single "?" is appended after ORDER BY, and sortOrder is bound to it as a text value, so
    // the caller's string never becomes part of the SQL text.
    _stringBuilder.appendPlaceholders(1)
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql_1: String = _stringBuilder.toString()
    val _statement: RoomRawQuery = RoomRawQuery(_sql_1, onBindStatement = {
          _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sortOrder)
    })
    return createPagingSource(__db, _statement, true, arrayOf("documents")) {
        _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_statement.sql)
      try {
        _statement.getBindingFunction().invoke(_stmt)
        val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
        buildList {
          while (_stmt.step()) {
            val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
            add(_item)
          }
        }
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getDeletedNotesPage(): PagingSource<Int, NoteEntity> {
    // Returns every deleted row regardless of parentId, with the most recently deleted first.
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NOT NULL ORDER BY deletedAt DESC"
    val _statement: RoomRawQuery = RoomRawQuery(_sql) 
    return createPagingSource(__db, _statement, true, arrayOf("documents")) {
        _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_statement.sql)
      try {
        _statement.getBindingFunction().invoke(_stmt)
        val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
        buildList {
          while (_stmt.step()) {
            val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
            add(_item)
          }
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits Unit while at least one top-level, non-audio_folder, non-TrashNote row is active, and
   * null when none is. The query reruns whenever the documents table changes, so collectors can
   * treat each emission as a change signal. LIMIT 1 keeps each rerun to a single-row probe.
   */
  public override fun observeNotesMutation(): Flow<Unit?> {
    val _sql: String = "SELECT NULL FROM documents WHERE deletedAt IS NULL AND parentId IS NULL AND noteType != 'audio_folder' AND type != 'TrashNote' LIMIT 1"
    val _statement: RoomRawQuery = RoomRawQuery(_sql) 
    return createFlow(__db, false, arrayOf("documents")) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_statement.sql)
      try {
        _statement.getBindingFunction().invoke(_stmt)
        val _result: Unit?
        if (_stmt.step()) {
          val _tmp: Unit?
          _tmp = Unit
          _result = _tmp
        } else  {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeTrashMutation(): Flow<Unit?> {
    // Follows the same pattern for the trash: it emits Unit while any deleted row exists and null
    // once none is left, and it reruns on every write to documents.
    val _sql: String = "SELECT NULL FROM documents WHERE deletedAt IS NOT NULL LIMIT 1"
    val _statement: RoomRawQuery = RoomRawQuery(_sql) 
    return createFlow(__db, false, arrayOf("documents")) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_statement.sql)
      try {
        _statement.getBindingFunction().invoke(_stmt)
        val _result: Unit?
        if (_stmt.step()) {
          val _tmp: Unit?
          _tmp = Unit
          _result = _tmp
        } else  {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTrashedSubDocumentsPaging(): PagingSource<Int, NoteEntity> {
    // Covers trashed child documents only. Trashed rows with no parentId are left out.
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NOT NULL AND parentId IS NOT NULL ORDER BY deletedAt DESC"
    val _statement: RoomRawQuery = RoomRawQuery(_sql) 
    return createPagingSource(__db, _statement, true, arrayOf("documents")) {
        _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_statement.sql)
      try {
        _statement.getBindingFunction().invoke(_stmt)
        val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
        buildList {
          while (_stmt.step()) {
            val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
            add(_item)
          }
        }
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getNoteByUuid(uuid: String): NoteEntity? {
    // If several rows share a uuid, LIMIT 1 returns whichever one SQLite reaches first. The result
    // is null when there is no match.
    val _sql: String = "SELECT * FROM documents WHERE uuid = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
        val _result: NoteEntity?
        if (_stmt.step()) {
          _result = _stmtOrdinals.readRow(_stmt)
        } else  {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getNoteByLegacyContentSha1(legacyContentSha1: String):
      NoteEntity? {
    // Returns null when no row has this hash. With duplicates, only the first row SQLite reaches
    // is returned.
    val _sql: String = "SELECT * FROM documents WHERE legacyContentSha1 = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, legacyContentSha1)
        val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
        val _result: NoteEntity?
        if (_stmt.step()) {
          _result = _stmtOrdinals.readRow(_stmt)
        } else  {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Runs the update statement and returns the number of rows it changed.
  private fun SQLiteConnection.fixMigratedMindmapNoteType(_sql: String): Int {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      // An UPDATE produces no result rows, so a single step runs it to completion.
      _stmt.step()
      return getTotalChangedRows(this)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads every row into a new list, which is empty when nothing matches. The statement is closed
   * even if a row fails to map.
   */
  private fun SQLiteConnection.getAllActiveNotesSync(_sql: String): List<NoteEntity> {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
      val _result: MutableList<NoteEntity> = ArrayList()
      while (_stmt.step()) {
        val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun SQLiteConnection.getAllActiveNotesWithDerivedSync(_sql: String): List<NoteEntity> {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
      val _result: MutableList<NoteEntity> = ArrayList()
      while (_stmt.step()) {
        val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun SQLiteConnection.getAllActivePublicNotesWithDerivedSync(_sql: String): List<NoteEntity> {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
      val _result: MutableList<NoteEntity> = ArrayList()
      while (_stmt.step()) {
        val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads column 0 only, which matches the single-column SELECT passed in.
   */
  private fun SQLiteConnection.getAllLegacyContentSha1sSync(_sql: String): List<String> {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      val _result: MutableList<String> = ArrayList()
      while (_stmt.step()) {
        _result.add(_stmt.getText(0))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads column 0 only; the WHERE clause keeps NULL out, so getLong sees only stored values.
   */
  private fun SQLiteConnection.getAllLegacyIdsSync(_sql: String): List<Long> {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      val _result: MutableList<Long> = ArrayList()
      while (_stmt.step()) {
        _result.add(_stmt.getLong(0))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun SQLiteConnection.getAllLegacySyncIdsSync(_sql: String): List<Long> {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      val _result: MutableList<Long> = ArrayList()
      while (_stmt.step()) {
        _result.add(_stmt.getLong(0))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun SQLiteConnection.getAllMainDocuments(_sql: String): List<NoteEntity> {
    val _stmt: SQLiteStatement = this.prepare(_sql)
    try {
      val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
      val _result: MutableList<NoteEntity> = ArrayList()
      while (_stmt.step()) {
        val _item: NoteEntity = _stmtOrdinals.readRow(_stmt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
/**
 * These are column positions for one prepared statement's result set. They only hold for that
 * statement, so each query builds its own.
 */
private data class NoteEntityOrdinals(
  val id: Int,
  val title: Int,
  val content: Int,
  val createdAt: Int,
  val updatedAt: Int,
  val parentId: Int,
  val noteType: Int,
  val tags: Int,
  val audioPath: Int,
  val legacyId: Int,
  val folderId: Int,
  val stickDate: Int,
  val isPinned: Int,
  val deletedAt: Int,
  val deletionTag: Int,
  val uuid: Int,
  val isPrivate: Int,
  val alertDate: Int,
  val widgetId: Int,
  val legacySyncId: Int,
  val legacyContentSha1: Int,
  val cardId: Int,
  val transcriptText: Int,
  val transcriptSentencesJson: Int,
  val source: Int,
  val derivedSource: Int,
  val doodleEntMap: Int,
  val mpfName: Int,
  val thumbnail: Int,
  val recognizedFiles: Int,
) {
  /**
   * Maps the row the statement is currently on. Nullable columns are checked with isNull before
   * reading, while non-null fields are read directly.
   */
  public fun readRow(_stmt: SQLiteStatement): NoteEntity {
    val _item: NoteEntity
    val _tmpId: Long
    _tmpId = _stmt.getLong(id)
    val _tmpTitle: String
    _tmpTitle = _stmt.getText(title)
    val _tmpContent: String
    _tmpContent = _stmt.getText(content)
    val _tmpCreatedAt: Long
    _tmpCreatedAt = _stmt.getLong(createdAt)
    val _tmpUpdatedAt: Long
    _tmpUpdatedAt = _stmt.getLong(updatedAt)
    val _tmpParentId: Long?
    if (_stmt.isNull(parentId)) {
      _tmpParentId = null
    } else  {
      _tmpParentId = _stmt.getLong(parentId)
    }
    val _tmpNoteType: String
    _tmpNoteType = _stmt.getText(noteType)
    val _tmpTags: String
    _tmpTags = _stmt.getText(tags)
    val _tmpAudioPath: String?
    if (_stmt.isNull(audioPath)) {
      _tmpAudioPath = null
    } else  {
      _tmpAudioPath = _stmt.getText(audioPath)
    }
    val _tmpLegacyId: Long?
    if (_stmt.isNull(legacyId)) {
      _tmpLegacyId = null
    } else  {
      _tmpLegacyId = _stmt.getLong(legacyId)
    }
    val _tmpFolderId: Long?
    if (_stmt.isNull(folderId)) {
      _tmpFolderId = null
    } else  {
      _tmpFolderId = _stmt.getLong(folderId)
    }
    val _tmpStickDate: Long
    _tmpStickDate = _stmt.getLong(stickDate)
    val _tmpIsPinned: Boolean
    val _tmp: Int
    _tmp = _stmt.getLong(isPinned).toInt()
    // Booleans are stored as integers, and any nonzero value reads as true: 2 gives true and 0
    // gives false.
    _tmpIsPinned = _tmp != 0
    val _tmpDeletedAt: Long?
    if (_stmt.isNull(deletedAt)) {
      _tmpDeletedAt = null
    } else  {
      _tmpDeletedAt = _stmt.getLong(deletedAt)
    }
    val _tmpDeletionTag: Int
    // Narrowed with toInt, so a stored value outside the Int range wraps instead of failing.
    // widgetId is read the same way.
    _tmpDeletionTag = _stmt.getLong(deletionTag).toInt()
    val _tmpUuid: String
    _tmpUuid = _stmt.getText(uuid)
    val _tmpIsPrivate: Boolean
    val _tmp_1: Int
    _tmp_1 = _stmt.getLong(isPrivate).toInt()
    _tmpIsPrivate = _tmp_1 != 0
    val _tmpAlertDate: Long?
    if (_stmt.isNull(alertDate)) {
      _tmpAlertDate = null
    } else  {
      _tmpAlertDate = _stmt.getLong(alertDate)
    }
    val _tmpWidgetId: Int
    _tmpWidgetId = _stmt.getLong(widgetId).toInt()
    val _tmpLegacySyncId: Long?
    if (_stmt.isNull(legacySyncId)) {
      _tmpLegacySyncId = null
    } else  {
      _tmpLegacySyncId = _stmt.getLong(legacySyncId)
    }
    val _tmpLegacyContentSha1: String?
    if (_stmt.isNull(legacyContentSha1)) {
      _tmpLegacyContentSha1 = null
    } else  {
      _tmpLegacyContentSha1 = _stmt.getText(legacyContentSha1)
    }
    val _tmpCardId: String?
    if (_stmt.isNull(cardId)) {
      _tmpCardId = null
    } else  {
      _tmpCardId = _stmt.getText(cardId)
    }
    val _tmpTranscriptText: String?
    if (_stmt.isNull(transcriptText)) {
      _tmpTranscriptText = null
    } else  {
      _tmpTranscriptText = _stmt.getText(transcriptText)
    }
    val _tmpTranscriptSentencesJson: String?
    if (_stmt.isNull(transcriptSentencesJson)) {
      _tmpTranscriptSentencesJson = null
    } else  {
      _tmpTranscriptSentencesJson = _stmt.getText(transcriptSentencesJson)
    }
    val _tmpSource: String?
    if (_stmt.isNull(source)) {
      _tmpSource = null
    } else  {
      _tmpSource = _stmt.getText(source)
    }
    val _tmpDerivedSource: String?
    if (_stmt.isNull(derivedSource)) {
      _tmpDerivedSource = null
    } else  {
      _tmpDerivedSource = _stmt.getText(derivedSource)
    }
    val _tmpDoodleEntMap: String?
    if (_stmt.isNull(doodleEntMap)) {
      _tmpDoodleEntMap = null
    } else  {
      _tmpDoodleEntMap = _stmt.getText(doodleEntMap)
    }
    val _tmpMpfName: String?
    if (_stmt.isNull(mpfName)) {
      _tmpMpfName = null
    } else  {
      _tmpMpfName = _stmt.getText(mpfName)
    }
    val _tmpThumbnail: String?
    if (_stmt.isNull(thumbnail)) {
      _tmpThumbnail = null
    } else  {
      _tmpThumbnail = _stmt.getText(thumbnail)
    }
    val _tmpRecognizedFiles: String?
    if (_stmt.isNull(recognizedFiles)) {
      _tmpRecognizedFiles = null
    } else  {
      _tmpRecognizedFiles = _stmt.getText(recognizedFiles)
    }
    // Arguments are positional and must follow the NoteEntity constructor order. Adding a column
    // means changing this call, NoteEntityOrdinals and prepareNoteEntityOrdinals together.
    _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
    return _item
  }
}

/**
 * Looks up every NoteEntity column by name and throws if any is missing from the result.
 */
private fun prepareNoteEntityOrdinals(statement: SQLiteStatement): NoteEntityOrdinals =
    NoteEntityOrdinals(id = getColumnIndexOrThrow(statement, "id"), title =
    getColumnIndexOrThrow(statement, "title"), content = getColumnIndexOrThrow(statement, "content"),
    createdAt = getColumnIndexOrThrow(statement, "createdAt"), updatedAt =
    getColumnIndexOrThrow(statement, "updatedAt"), parentId = getColumnIndexOrThrow(statement, "parentId"),
    noteType = getColumnIndexOrThrow(statement, "noteType"), tags = getColumnIndexOrThrow(statement,
    "tags"), audioPath = getColumnIndexOrThrow(statement, "audioPath"), legacyId =
    getColumnIndexOrThrow(statement, "legacyId"), folderId = getColumnIndexOrThrow(statement, "folderId"),
    stickDate = getColumnIndexOrThrow(statement, "stickDate"), isPinned = getColumnIndexOrThrow(statement,
    "isPinned"), deletedAt = getColumnIndexOrThrow(statement, "deletedAt"), deletionTag =
    getColumnIndexOrThrow(statement, "deletionTag"), uuid = getColumnIndexOrThrow(statement, "uuid"),
    isPrivate = getColumnIndexOrThrow(statement, "isPrivate"), alertDate = getColumnIndexOrThrow(statement,
    "alertDate"), widgetId = getColumnIndexOrThrow(statement, "widgetId"), legacySyncId =
    getColumnIndexOrThrow(statement, "legacySyncId"), legacyContentSha1 =
    getColumnIndexOrThrow(statement, "legacyContentSha1"), cardId = getColumnIndexOrThrow(statement,
    "cardId"), transcriptText = getColumnIndexOrThrow(statement, "transcriptText"), transcriptSentencesJson =
    getColumnIndexOrThrow(statement, "transcriptSentencesJson"), source = getColumnIndexOrThrow(statement,
    "source"), derivedSource = getColumnIndexOrThrow(statement, "derivedSource"), doodleEntMap =
    getColumnIndexOrThrow(statement, "doodleEntMap"), mpfName = getColumnIndexOrThrow(statement, "mpfName"),
    thumbnail = getColumnIndexOrThrow(statement, "thumbnail"), recognizedFiles =
    getColumnIndexOrThrow(statement, "recognizedFiles"))
