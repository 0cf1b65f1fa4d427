package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the documents table. Writes go through performSuspending or performBlocking with
 * isReadOnly false and inTransaction true. Reads use a read-only connection without a transaction.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "FunctionName", "EqualsOrHashCode")
public class NoteDao_Impl public constructor(
  __db: RoomDatabase,
) : NoteDao {
  private val __db: RoomDatabase

  private val __updateAdapterOfNoteEntity: EntityDeleteOrUpdateAdapter<NoteEntity>

  init {
    this.__db = __db
    this.__updateAdapterOfNoteEntity = object : EntityDeleteOrUpdateAdapter<NoteEntity>() {
      // Every column is rewritten from the entity, so placeholders 1 to 30 must follow this column
      // order and placeholder 31 is the id in the WHERE clause. If no row has that id, nothing
      // changes. OR ABORT makes a constraint violation fail this statement and undo its changes.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `documents` SET `id` = ?,`title` = ?,`content` = ?,`createdAt` = ?,`updatedAt` = ?,`parentId` = ?,`noteType` = ?,`tags` = ?,`audioPath` = ?,`legacyId` = ?,`folderId` = ?,`stickDate` = ?,`isPinned` = ?,`deletedAt` = ?,`deletionTag` = ?,`uuid` = ?,`isPrivate` = ?,`alertDate` = ?,`widgetId` = ?,`legacySyncId` = ?,`legacyContentSha1` = ?,`cardId` = ?,`transcriptText` = ?,`transcriptSentencesJson` = ?,`source` = ?,`derivedSource` = ?,`doodleEntMap` = ?,`mpfName` = ?,`thumbnail` = ?,`recognizedFiles` = ? WHERE `id` = ?"

      protected override fun
          bind(statement: SQLiteStatement, entity: NoteEntity): Unit {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        // A null parentId is bound as SQL NULL, which read queries treat as a top-level document.
        if (entity.parentId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, entity.parentId)
        }
        statement.bindText(7, entity.noteType)
        statement.bindText(8, entity.tags)
        val _tmpAudioPath: String? = entity.audioPath
        if (_tmpAudioPath == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAudioPath)
        }
        val _tmpLegacyId: Long? = entity.legacyId
        if (_tmpLegacyId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLegacyId)
        }
        val _tmpFolderId: Long? = entity.folderId
        if (_tmpFolderId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpFolderId)
        }
        statement.bindLong(12, entity.stickDate)
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpDeletedAt)
        }
        // The Int is widened to Long for binding. Reads narrow it back with toInt().
        statement.bindLong(15, entity.deletionTag.toLong())
        statement.bindText(16, entity.uuid)
        val _tmp_1: Int = if (entity.isPrivate) 1 else 0
        statement.bindLong(17, _tmp_1.toLong())
        val _tmpAlertDate: Long? = entity.alertDate
        if (_tmpAlertDate == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpAlertDate)
        }
        statement.bindLong(19, entity.widgetId.toLong())
        val _tmpLegacySyncId: Long? = entity.legacySyncId
        if (_tmpLegacySyncId == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpLegacySyncId)
        }
        val _tmpLegacyContentSha1: String? = entity.legacyContentSha1
        if (_tmpLegacyContentSha1 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpLegacyContentSha1)
        }
        val _tmpCardId: String? = entity.cardId
        if (_tmpCardId == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpCardId)
        }
        val _tmpTranscriptText: String? = entity.transcriptText
        if (_tmpTranscriptText == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String? = entity.transcriptSentencesJson
        if (_tmpTranscriptSentencesJson == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpTranscriptSentencesJson)
        }
        val _tmpSource: String? = entity.source
        if (_tmpSource == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpSource)
        }
        val _tmpDerivedSource: String? = entity.derivedSource
        if (_tmpDerivedSource == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpDerivedSource)
        }
        val _tmpDoodleEntMap: String? = entity.doodleEntMap
        if (_tmpDoodleEntMap == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, _tmpDoodleEntMap)
        }
        val _tmpMpfName: String? = entity.mpfName
        if (_tmpMpfName == null) {
          statement.bindNull(28)
        } else {
          statement.bindText(28, _tmpMpfName)
        }
        val _tmpThumbnail: String? = entity.thumbnail
        if (_tmpThumbnail == null) {
          statement.bindNull(29)
        } else {
          statement.bindText(29, _tmpThumbnail)
        }
        val _tmpRecognizedFiles: String? = entity.recognizedFiles
        if (_tmpRecognizedFiles == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmpRecognizedFiles)
        }
        // The id is bound twice: at 1 it rewrites the id column with its own value, and at 31 it
        // picks the row. Both must carry the same id, or the row gets a new key.
        statement.bindLong(31, entity.id)
      }
    }
  }

  public override suspend fun batchUpdatePinStatus(
    ids: Set<Long>,
    pinned: Boolean,
    stickDate: Long,
  ) {
    val _stringBuilder = StringBuilder()
    // Placeholder 1 is the pinned flag and 2 is the stickDate, so the ids start at placeholder 3.
    // When pinned is false, stickDate becomes 0 whatever value is passed. Only stickDate is
    // written here.
    _stringBuilder.append("UPDATE documents SET stickDate = CASE WHEN ? THEN ? ELSE 0 END WHERE id IN (")
    val _inputSize = ids.size
    // The SQL is rebuilt on every call because the IN list needs one placeholder per id. For
    // example, three ids give "IN (?,?,?)" and bind at positions 3 to 5.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql = _stringBuilder.toString()
    // The write runs inside a transaction, so either every listed id gets the new stickDate or
    // none does.
    performSuspending(__db, false, true) { _connection ->
      batchUpdatePinStatusQuery(_sql, pinned, stickDate, ids, _connection)
    }
  }

  /**
   * Read-only and outside a transaction, so it sees the last committed state.
   */
  public override suspend fun countByLegacyId(legacyId: Long): Int =
      performSuspending(__db, true, false) { _connection ->
    countByLegacyIdQuery(legacyId, _connection)
  }

  public override suspend fun deleteDerivedDocuments(parentId: Long) {
    performSuspending(__db, false, true) { _connection ->
      deleteDerivedDocumentsQuery(parentId, _connection)
    }
  }

  public override suspend fun deleteDocument(entity: NoteEntity) {
    performSuspending(__db, false, true) { _connection ->
      deleteDocumentQuery(this@NoteDao_Impl, entity, _connection)
    }
  }

  public override suspend fun deleteDocumentById(id: Long) {
    performSuspending(__db, false, true) { _connection ->
      deleteDocumentByIdQuery(id, _connection)
    }
  }

  /**
   * The blocking variant runs on the calling thread and waits for the delete to finish.
   */
  public override fun deleteDocumentByIdBlocking(id: Long) {
    performBlocking(__db, false, true) { _connection ->
      deleteDocumentByIdBlockingQuery(id, _connection)
    }
  }

  public override fun existsByCreatedAtAndTitleSync(
    createdAt: Long,
    title: String,
    parentId: Long?,
  ): Boolean = performBlocking(__db, true, false) { _connection ->
    existsByCreatedAtAndTitleSyncQuery(createdAt, title, parentId, _connection)
  }

  public override suspend fun findCandidatesForDedup(
    title: String,
    createdAt: Long,
    timeWindow: Long,
    limit: Int,
  ): List<NoteEntity> = performSuspending(__db, true, false) { _connection ->
    findCandidatesForDedupQuery(createdAt, title, timeWindow, limit, _connection)
  }

  public override suspend fun fixMigratedMindmapNoteType(): Int =
      performSuspending(__db, false, true) { _connection ->
    fixMigratedMindmapNoteTypeQuery(_connection)
  }

  public override fun getAllActiveNotesSync(): List<NoteEntity> =
      performBlocking(__db, true, false) { _connection ->
    getAllActiveNotesSyncQuery(_connection)
  }

  public override fun getAllActiveNotesWithDerivedSync(): List<NoteEntity> =
      performBlocking(__db, true, false) { _connection ->
    getAllActiveNotesWithDerivedSyncQuery(_connection)
  }

  public override fun getAllActivePublicNotesWithDerivedSync(): List<NoteEntity> =
      performBlocking(__db, true, false) { _connection ->
    getAllActivePublicNotesWithDerivedSyncQuery(_connection)
  }

  public override fun getAllLegacyContentSha1sSync(): List<String> =
      performBlocking(__db, true, false) { _connection ->
    getAllLegacyContentSha1sSyncQuery(_connection)
  }

  public override fun getAllLegacyIdsSync(): List<Long> =
      performBlocking(__db, true, false) { _connection ->
    getAllLegacyIdsSyncQuery(_connection)
  }

  public override fun getAllLegacySyncIdsSync(): List<Long> =
      performBlocking(__db, true, false) { _connection ->
    selectAllLegacySyncIds(_connection)
  }

  /**
   * The flow re-runs the query and emits again whenever the documents table changes.
   */
  public override fun getAllMainDocuments(): Flow<List<NoteEntity>> =
      createFlow(__db, false, arrayOf("documents")) { _connection ->
    selectAllMainDocuments(_connection)
  }

  public override suspend fun getAllMainDocumentsList(): List<NoteEntity> =
      performSuspending(__db, true, false) { _connection ->
    getAllMainDocumentsListQuery(_connection)
  }

  public override fun getAllMainNoteCreatedAtsSync(): List<Long> =
      performBlocking(__db, true, false) { _connection ->
    getAllMainNoteCreatedAtsSyncQuery(_connection)
  }

  public override fun getAllNormalMainDocuments(): Flow<List<NoteEntity>> =
      createFlow(__db, false, arrayOf("documents")) { _connection ->
    getAllNormalMainDocumentsQuery(_connection)
  }

  public override fun getAllNotesWithDerivedSync(): List<NoteEntity> =
      performBlocking(__db, true, false) { _connection ->
    getAllNotesWithDerivedSyncQuery(_connection)
  }

  public override fun getAllPrivateMainDocuments(): Flow<List<NoteEntity>> =
      createFlow(__db, false, arrayOf("documents")) { _connection ->
    getAllPrivateMainDocumentsQuery(_connection)
  }

  public override fun getAllPrivateNotesWithDerivedSync(): List<NoteEntity> =
      performBlocking(__db, true, false) { _connection ->
    getAllPrivateNotesWithDerivedSyncQuery(_connection)
  }

  public override fun getAllPublicNotesWithDerivedSync(): List<NoteEntity> =
      performBlocking(__db, true, false) { _connection ->
    getAllPublicNotesWithDerivedSyncQuery(_connection)
  }

  /**
   * Re-emits on any change to documents, including changes to rows that the tag filter skips.
   */
  public override fun getAllTagsRaw(): Flow<List<String>> =
      createFlow(__db, false, arrayOf("documents")) { _connection ->
    selectAllTagsRaw(_connection)
  }

  public override fun getByUuidSync(uuid: String): NoteEntity? =
      performBlocking(__db, true, false) { _connection ->
    getByUuidSyncQuery(uuid, _connection)
  }

  public override suspend fun getChildByParentAndCardId(parentId: Long, cardId: String): NoteEntity? =
      performSuspending(__db, true, false) { _connection ->
    getChildByParentAndCardIdQuery(parentId, cardId, _connection)
  }

  public companion object {
    private fun searchWithTimeRangeQuery(
      _sql: String,
      query: String,
      startTime: Long,
      endTime: Long,
      limit: Int,
      _connection: SQLiteConnection,
    ): List<NoteEntity> {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Placeholders 3 and 4 bound the time range and placeholder 5 caps the row count.
      try {
        // The search text is matched against two columns, so it is bound twice.
        _stmt.bindText(1, query)
        _stmt.bindText(2, query)
        _stmt.bindLong(3, startTime)
        _stmt.bindLong(4, endTime)
        _stmt.bindLong(5, limit.toLong())
        // Each lookup throws if the SQL does not return that column. This is why the row readers
        // rely on the query selecting every entity column.
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _cursorIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _cursorIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
        val _cursorIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _cursorIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
        val _cursorIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
        val _cursorIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _cursorIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
        val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _cursorIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
        val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _cursorIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
        val _cursorIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
        val _cursorIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
        val _cursorIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
        val _cursorIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
        val _cursorIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _cursorIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _cursorIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _cursorIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _cursorIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _cursorIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _cursorIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        val _result: MutableList<NoteEntity> = ArrayList()
        while (_stmt.step()) {
          val _tmpId: Long = _stmt.getLong(_cursorIndexOfId)
          // Non-null columns are read straight. Nullable ones are checked with isNull first,
          // because getLong on NULL gives 0 and that would look like a real value.
          val _tmpTitle: String = _stmt.getText(_cursorIndexOfTitle)
          val _tmpContent: String = _stmt.getText(_cursorIndexOfContent)
          val _tmpCreatedAt: Long = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpUpdatedAt: Long = _stmt.getLong(_cursorIndexOfUpdatedAt)
          val _tmpParentId: Long? = if (_stmt.isNull(_cursorIndexOfParentId)) null else _stmt.getLong(_cursorIndexOfParentId)
          val _tmpNoteType: String = _stmt.getText(_cursorIndexOfNoteType)
          val _tmpTags: String = _stmt.getText(_cursorIndexOfTags)
          val _tmpAudioPath: String? = if (_stmt.isNull(_cursorIndexOfAudioPath)) null else _stmt.getText(_cursorIndexOfAudioPath)
          val _tmpLegacyId: Long? = if (_stmt.isNull(_cursorIndexOfLegacyId)) null else _stmt.getLong(_cursorIndexOfLegacyId)
          val _tmpFolderId: Long? = if (_stmt.isNull(_cursorIndexOfFolderId)) null else _stmt.getLong(_cursorIndexOfFolderId)
          val _tmpStickDate: Long = _stmt.getLong(_cursorIndexOfStickDate)
          // Booleans are stored as 1 or 0 (see bind), and any non-zero value reads back as true.
          val _tmpIsPinned: Boolean = _stmt.getLong(_cursorIndexOfIsPinned).toInt() != 0
          val _tmpDeletedAt: Long? = if (_stmt.isNull(_cursorIndexOfDeletedAt)) null else _stmt.getLong(_cursorIndexOfDeletedAt)
          // The stored INTEGER is narrowed to Int, so it round-trips only values written from an
          // Int.
          val _tmpDeletionTag: Int = _stmt.getLong(_cursorIndexOfDeletionTag).toInt()
          val _tmpUuid: String = _stmt.getText(_cursorIndexOfUuid)
          val _tmpIsPrivate: Boolean = _stmt.getLong(_cursorIndexOfIsPrivate).toInt() != 0
          val _tmpAlertDate: Long? = if (_stmt.isNull(_cursorIndexOfAlertDate)) null else _stmt.getLong(_cursorIndexOfAlertDate)
          val _tmpWidgetId: Int = _stmt.getLong(_cursorIndexOfWidgetId).toInt()
          val _tmpLegacySyncId: Long? = if (_stmt.isNull(_cursorIndexOfLegacySyncId)) null else _stmt.getLong(_cursorIndexOfLegacySyncId)
          val _tmpLegacyContentSha1: String? = if (_stmt.isNull(_cursorIndexOfLegacyContentSha1)) null else _stmt.getText(_cursorIndexOfLegacyContentSha1)
          val _tmpCardId: String? = if (_stmt.isNull(_cursorIndexOfCardId)) null else _stmt.getText(_cursorIndexOfCardId)
          val _tmpTranscriptText: String? = if (_stmt.isNull(_cursorIndexOfTranscriptText)) null else _stmt.getText(_cursorIndexOfTranscriptText)
          val _tmpTranscriptSentencesJson: String? = if (_stmt.isNull(_cursorIndexOfTranscriptSentencesJson)) null else _stmt.getText(_cursorIndexOfTranscriptSentencesJson)
          val _tmpSource: String? = if (_stmt.isNull(_cursorIndexOfSource)) null else _stmt.getText(_cursorIndexOfSource)
          val _tmpDerivedSource: String? = if (_stmt.isNull(_cursorIndexOfDerivedSource)) null else _stmt.getText(_cursorIndexOfDerivedSource)
          val _tmpDoodleEntMap: String? = if (_stmt.isNull(_cursorIndexOfDoodleEntMap)) null else _stmt.getText(_cursorIndexOfDoodleEntMap)
          val _tmpMpfName: String? = if (_stmt.isNull(_cursorIndexOfMpfName)) null else _stmt.getText(_cursorIndexOfMpfName)
          val _tmpThumbnail: String? = if (_stmt.isNull(_cursorIndexOfThumbnail)) null else _stmt.getText(_cursorIndexOfThumbnail)
          val _tmpRecognizedFiles: String? = if (_stmt.isNull(_cursorIndexOfRecognizedFiles)) null else _stmt.getText(_cursorIndexOfRecognizedFiles)
          _result.add(NoteEntity(_tmpId, _tmpTitle, _tmpContent, _tmpCreatedAt, _tmpUpdatedAt, _tmpParentId,
              _tmpNoteType, _tmpTags, _tmpAudioPath, _tmpLegacyId, _tmpFolderId, _tmpStickDate, _tmpIsPinned,
              _tmpDeletedAt, _tmpDeletionTag, _tmpUuid, _tmpIsPrivate, _tmpAlertDate, _tmpWidgetId,
              _tmpLegacySyncId, _tmpLegacyContentSha1, _tmpCardId, _tmpTranscriptText,
              _tmpTranscriptSentencesJson, _tmpSource, _tmpDerivedSource, _tmpDoodleEntMap, _tmpMpfName,
              _tmpThumbnail, _tmpRecognizedFiles))
        }
        return _result
      } finally {
        // Closing in finally releases the statement even when binding or stepping throws.
        _stmt.close()
      }
    }

    private fun softDeleteQuery(
      _sql: String,
      deletedAt: Long,
      ids: Set<Long>,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, deletedAt)
        // Position 1 holds deletedAt, so the ids start at 2. All ids sit in one IN list, so the
        // order in which the set yields them does not matter.
        var _argIndex = 2
        for (_item in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the UPDATE, and no result rows are read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun softDeleteByIdSyncQuery(
      _sql: String,
      deletedAt: Long,
      id: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, deletedAt)
        _stmt.bindLong(2, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * The NOT NULL filter keeps nulls out of the returned list.
     */
    public fun selectAllLegacySyncIds(_connection: SQLiteConnection): List<Long> =
        getAllLegacySyncIdsSyncQuery("SELECT legacySyncId FROM documents WHERE legacySyncId IS NOT NULL", _connection)

    /**
     * Skips child rows, soft-deleted rows and rows whose tags text is exactly '[]'. The strings
     * come back raw, one per row.
     */
    public fun selectAllTagsRaw(_connection: SQLiteConnection): List<String> =
        getAllTagsRawQuery("SELECT tags FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND tags != '[]'", _connection)

    private fun undeleteByCreatedAtAndTitleSyncQuery(
      _sql: String,
      createdAt: Long,
      title: String,
      _connection: SQLiteConnection,
    ): Int {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, createdAt)
        _stmt.bindText(2, title)
        _stmt.step()
        // Reports the rows changed by the most recent statement on this connection. It must run
        // before any other statement uses the connection.
        return getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }

    private fun undeleteByLegacyIdSyncQuery(
      _sql: String,
      legacyId: Long,
      _connection: SQLiteConnection,
    ): Int {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, legacyId)
        _stmt.step()
        return getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }

    private fun updateAlertDateQuery(
      _sql: String,
      alertDate: Long?,
      updatedAt: Long,
      id: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A null alertDate writes SQL NULL, which clears the alert.
        if (alertDate == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, alertDate)
        }
        _stmt.bindLong(2, updatedAt)
        _stmt.bindLong(3, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updateDocumentQuery(
      impl: NoteDao_Impl,
      entity: NoteEntity,
      _connection: SQLiteConnection,
    ) {
      // The adapter binds every column and updates by id. Any changed-row count from handle is not
      // returned to the caller.
      impl.__updateAdapterOfNoteEntity.handle(_connection, entity)
    }

    private fun updateDocumentContentQuery(
      _sql: String,
      content: String,
      updatedAt: Long,
      id: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, content)
        _stmt.bindLong(2, updatedAt)
        _stmt.bindLong(3, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updateDocumentContentAndTitleBlockingQuery(
      _sql: String,
      content: String,
      title: String,
      updatedAt: Long,
      id: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, content)
        _stmt.bindText(2, title)
        _stmt.bindLong(3, updatedAt)
        _stmt.bindLong(4, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updateDocumentContentBlockingQuery(
      _sql: String,
      content: String,
      updatedAt: Long,
      id: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, content)
        _stmt.bindLong(2, updatedAt)
        _stmt.bindLong(3, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updateLegacyIdQuery(
      _sql: String,
      legacyId: Long,
      documentId: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, legacyId)
        _stmt.bindLong(2, documentId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updateNoteTypeQuery(
      _sql: String,
      noteType: String,
      id: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, noteType)
        _stmt.bindLong(2, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updatePrivateStatusQuery(
      _sql: String,
      isPrivate: Boolean,
      ids: Set<Long>,
      idCount: Int,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The flag is converted to 1 or 0 before binding, to match how isPrivate is stored.
      val _tmp: Int = if (isPrivate) 1 else 0
      try {
        _stmt.bindLong(1, _tmp.toLong())
        // Position 1 holds the private flag as 1 or 0, so the first id list starts at 2.
        var _argIndex = 2
        for (_item in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // The id set appears twice in the statement; the second list starts after the first idCount ids.
        _argIndex = idCount + 2
        for (_item_1 in ids) {
          _stmt.bindLong(_argIndex, _item_1)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updateSyncQuery(
      impl: NoteDao_Impl,
      entity: NoteEntity,
      _connection: SQLiteConnection,
    ) {
      // This is the same full-row update by id as updateDocumentQuery.
      impl.__updateAdapterOfNoteEntity.handle(_connection, entity)
    }

    private fun updateTagsQuery(
      _sql: String,
      tags: String,
      updatedAt: Long,
      id: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, tags)
        _stmt.bindLong(2, updatedAt)
        _stmt.bindLong(3, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun updateWidgetIdQuery(
      _sql: String,
      widgetId: Int,
      documentId: Long,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, widgetId.toLong())
        _stmt.bindLong(2, documentId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Tags only rows that are soft-deleted strictly before cutoff and still carry tag 0. Running
     * it again with the same cutoff changes no rows, and the return value is that count.
     */
    public fun markExpiredAsDeletionTagBefore(cutoff: Long, _connection: SQLiteConnection): Int =
        markExpiredAsDeletionTagQuery("UPDATE documents SET deletionTag = 1 WHERE deletedAt IS NOT NULL AND deletedAt < ? AND deletionTag = 0", cutoff, _connection)

    public fun selectAllMainDocuments(_connection: SQLiteConnection): List<NoteEntity> =
        getAllMainDocumentsQuery("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND noteType != 'todo' ORDER BY updatedAt DESC", _connection)

    /**
     * Children come back oldest first. There is no deletedAt filter, so soft-deleted children are
     * included.
     */
    public fun selectDerivedDocuments(parentId: Long, _connection: SQLiteConnection): List<NoteEntity> =
        getDerivedDocumentsBlockingQuery("SELECT * FROM documents WHERE parentId = ? ORDER BY createdAt ASC", parentId, _connection)

    public fun selectEmptyNoteIds(_sql: String, ids: Set<Long>, _connection: SQLiteConnection): List<Long> =
        getEmptyNoteIdsQuery(_sql, ids, _connection)

    /**
     * Matches any row whose tags text contains the tag as a substring. A % or _ inside the tag
     * acts as a LIKE wildcard.
     */
    public fun selectNotesByTag(tag: String, _connection: SQLiteConnection): List<NoteEntity> =
        getNotesByTagQuery("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND tags LIKE '%' || ? || '%' ORDER BY updatedAt DESC", tag, _connection)

    public fun selectIsDocumentPrivate(id: Long, _connection: SQLiteConnection): Boolean? =
        isDocumentPrivateBlockingQuery("SELECT isPrivate FROM documents WHERE id = ?", id, _connection)

    /**
     * Uses the same filter as selectAllMainDocuments, so this count matches the size of that list.
     */
    public fun selectMainDocumentCount(_connection: SQLiteConnection): Int =
        getMainDocumentCountFlowQuery("SELECT COUNT(*) FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND noteType != 'todo'", _connection)

    public fun runPermanentDelete(_sql: String, ids: Set<Long>, _connection: SQLiteConnection) {
      permanentDeleteQuery(_sql, ids, _connection)
    }

    /**
     * The signature takes title first, but the values are bound in SQL order: createdAt at 1,
     * title at 2. LIMIT 1 returns one id even if several rows match.
     */
    public fun selectIdByCreatedAtAndTitle(title: String, createdAt: Long, _connection: SQLiteConnection): Long? =
        getIdByCreatedAtAndTitleSyncQuery("SELECT id FROM documents WHERE createdAt = ? AND title = ? LIMIT 1", createdAt, title, _connection)
  }
}
