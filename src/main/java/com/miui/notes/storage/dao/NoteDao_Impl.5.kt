package com.miui.notes.storage.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.miui.notes.storage.entity.NoteEntity

/**
 * Room-style DAO implementation over RoomDatabase. Every query helper shown here takes its SQL
 * text and an open SQLiteConnection from the caller. Each helper prepares, runs and closes its own
 * statement, so a statement never outlives the call.
 */
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  /**
   * This holds the database handed to the constructor. None of the helpers shown read it, because
   * each works only on the connection passed in.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Maps every row of sql to a NoteEntity, in the order the query returns them. A query with no
   * rows yields an empty list, not null. Nothing is bound, so any placeholder in sql stays
   * unbound, which SQLite treats as NULL.
   */
  private fun getDeletedDocumentsRows(sql: String, connection: SQLiteConnection): List<NoteEntity> {
    // The statement is prepared outside the try block. If prepare throws, there is nothing to
    // close yet, and the finally block below only ever sees a valid statement.
    val _stmtAndReleaser = connection.prepare(sql)
    try {
      // Column positions are looked up by name once, before the first step, and reused for every
      // row. This lets the SELECT list columns in any order. If any of these thirty names is
      // absent from the result, the call throws here, before a single row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmtAndReleaser, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmtAndReleaser, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmtAndReleaser, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmtAndReleaser, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmtAndReleaser, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmtAndReleaser, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmtAndReleaser, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int =
          getColumnIndexOrThrow(_stmtAndReleaser, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmtAndReleaser, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmtAndReleaser, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmtAndReleaser, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmtAndReleaser, "recognizedFiles")
      // Rows are collected in a mutable list that is returned as List, so callers get a read-only
      // view of the result.
      val _result: MutableList<NoteEntity> = mutableListOf()
      // step returns false once the rows run out, which ends the loop. A query with zero rows
      // never enters it.
      while (_stmtAndReleaser.step()) {
        val _item: NoteEntity
        val _tmpId: Long
        // These non-nullable fields are read without an isNull check. They rely on the schema
        // keeping these columns NOT NULL.
        _tmpId = _stmtAndReleaser.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmtAndReleaser.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmtAndReleaser.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmtAndReleaser.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmtAndReleaser.getLong(_columnIndexOfUpdatedAt)
        // Nullable columns are tested with isNull before reading. SQLite reads a NULL as 0 through
        // getLong, so without the check a missing parentId would come back as 0 instead of null.
        val _tmpParentId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmtAndReleaser.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmtAndReleaser.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmtAndReleaser.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmtAndReleaser.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmtAndReleaser.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmtAndReleaser.getLong(_columnIndexOfFolderId)
        }
        val _tmpStickDate: Long
        _tmpStickDate = _stmtAndReleaser.getLong(_columnIndexOfStickDate)
        val _tmp: Int
        // Booleans are stored as integers. The 64-bit value is narrowed to Int first, which keeps
        // only the low 32 bits. For example, 2 becomes 2 and reads as pinned, and 4294967296
        // becomes 0 and reads as not pinned.
        _tmp = _stmtAndReleaser.getLong(_columnIndexOfIsPinned).toInt()
        val _tmpIsPinned: Boolean
        // Any non-zero value counts as true, not just 1. A stored -1 or 2 is pinned.
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmtAndReleaser.getLong(_columnIndexOfDeletedAt)
        }
        val _tmpDeletionTag: Int
        // The value is narrowed from Long to Int by keeping the low 32 bits. A stored 4294967297
        // arrives as 1.
        _tmpDeletionTag = _stmtAndReleaser.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmtAndReleaser.getText(_columnIndexOfUuid)
        val _tmp_1: Int
        // This follows the same integer-to-boolean rule as isPinned: non-zero after narrowing to
        // Int means private.
        _tmp_1 = _stmtAndReleaser.getLong(_columnIndexOfIsPrivate).toInt()
        val _tmpIsPrivate: Boolean
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmtAndReleaser.getLong(_columnIndexOfAlertDate)
        }
        val _tmpWidgetId: Int
        // The value is narrowed to Int in the same way. Values outside the Int range wrap instead
        // of failing.
        _tmpWidgetId = _stmtAndReleaser.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmtAndReleaser.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmtAndReleaser.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmtAndReleaser.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmtAndReleaser.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmtAndReleaser.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmtAndReleaser.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmtAndReleaser.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmtAndReleaser.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmtAndReleaser.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmtAndReleaser.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmtAndReleaser.getText(_columnIndexOfRecognizedFiles)
        }
        // The arguments are positional and must follow NoteEntity's constructor order exactly.
        // Many neighbours share a type, such as title and content, or createdAt and updatedAt.
        // Swapping two of them in the entity would still compile but would silently put values in
        // the wrong fields. The same call is repeated in each row mapper below, so all four must
        // change together.
        _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
        _result.add(_item)
      }
      return _result
    } finally {
      // The finally block closes the statement on every path, including when a column lookup or a
      // read throws midway. This releases it back to the connection.
      _stmtAndReleaser.close()
    }
  }

  /**
   * Returns the first column of the first row as an Int, for count-style queries. If there is no
   * row, the result is 0. Any further rows or columns are ignored.
   */
  private fun getDerivedDocumentCountValue(
    sql: String,
    sourceId: Long,
    connection: SQLiteConnection,
  ): Int {
    // The statement is prepared before the try block, so close only runs on a statement that was
    // actually created.
    val _stmtAndReleaser = connection.prepare(sql)
    try {
      // SQLite parameter indexes start at 1, not 0. sql must hold its source placeholder at index
      // 1.
      var _argIndex = 1
      // sourceId is the only value bound. Any other placeholder in sql stays unbound and acts as
      // NULL.
      _stmtAndReleaser.bindLong(_argIndex, sourceId)
      val _result: Int
      // A single step is taken, so only the first row is read. An empty result falls through to 0.
      if (_stmtAndReleaser.step()) {
        val _tmp: Long
        // The column is read by position 0, not by name, so the value must be the first column the
        // query selects.
        _tmp = _stmtAndReleaser.getLong(0)
        // The 64-bit result is narrowed to Int by keeping the low 32 bits. A count of 4294967296
        // would read as 0.
        _result = _tmp.toInt()
      } else {
        // With no row at all, the result is 0. Callers cannot tell this apart from a query that
        // returned an explicit 0.
        _result = 0
      }
      return _result
    } finally {
      _stmtAndReleaser.close()
    }
  }

  /**
   * Collects the first column of every row as a Long, in query order. An empty result gives an
   * empty list. Duplicates are kept as they come.
   */
  private fun getDerivedDocumentIdsList(
    sql: String,
    sourceId: Long,
    connection: SQLiteConnection,
  ): List<Long> {
    // The statement is prepared before the try block, so the finally block never closes a
    // statement that was not created.
    val _stmtAndReleaser = connection.prepare(sql)
    try {
      var _argIndex = 1
      // sourceId is bound to parameter 1, which is 1-based as SQLite requires. The query's filter
      // placeholder must come first.
      _stmtAndReleaser.bindLong(_argIndex, sourceId)
      val _result: MutableList<Long> = mutableListOf()
      // Every remaining row is read. Nothing here limits or de-duplicates the ids.
      while (_stmtAndReleaser.step()) {
        val _item: Long
        // Column 0 is the first selected column, whatever its name. A NULL there is read by SQLite
        // as 0, not skipped.
        _item = _stmtAndReleaser.getLong(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmtAndReleaser.close()
    }
  }

  /**
   * This behaves the same as getDeletedDocumentsRows, except that sourceId is bound to parameter 1
   * first. The result is every matching row mapped to NoteEntity, in query order, or an empty
   * list.
   */
  private fun getDerivedDocumentsRows(
    sql: String,
    sourceId: Long,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    val _stmtAndReleaser = connection.prepare(sql)
    try {
      var _argIndex = 1
      // The parameter is bound before the column lookups and before the first step, so the query
      // runs with sourceId in place.
      _stmtAndReleaser.bindLong(_argIndex, sourceId)
      // The column lookups are done by name and fail fast if any of the thirty entity columns is
      // missing from the query's result.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmtAndReleaser, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmtAndReleaser, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmtAndReleaser, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmtAndReleaser, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmtAndReleaser, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmtAndReleaser, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmtAndReleaser, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int =
          getColumnIndexOrThrow(_stmtAndReleaser, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmtAndReleaser, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmtAndReleaser, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmtAndReleaser, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmtAndReleaser, "recognizedFiles")
      val _result: MutableList<NoteEntity> = mutableListOf()
      while (_stmtAndReleaser.step()) {
        val _item: NoteEntity
        val _tmpId: Long
        _tmpId = _stmtAndReleaser.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmtAndReleaser.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmtAndReleaser.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmtAndReleaser.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmtAndReleaser.getLong(_columnIndexOfUpdatedAt)
        val _tmpParentId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmtAndReleaser.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmtAndReleaser.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmtAndReleaser.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmtAndReleaser.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmtAndReleaser.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmtAndReleaser.getLong(_columnIndexOfFolderId)
        }
        val _tmpStickDate: Long
        _tmpStickDate = _stmtAndReleaser.getLong(_columnIndexOfStickDate)
        // This is the same non-zero-is-true rule as the other mappers, applied after narrowing to
        // Int.
        val _tmpIsPinned: Boolean
        val _tmp: Int
        _tmp = _stmtAndReleaser.getLong(_columnIndexOfIsPinned).toInt()
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmtAndReleaser.getLong(_columnIndexOfDeletedAt)
        }
        val _tmpDeletionTag: Int
        _tmpDeletionTag = _stmtAndReleaser.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmtAndReleaser.getText(_columnIndexOfUuid)
        val _tmpIsPrivate: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmtAndReleaser.getLong(_columnIndexOfIsPrivate).toInt()
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmtAndReleaser.getLong(_columnIndexOfAlertDate)
        }
        val _tmpWidgetId: Int
        _tmpWidgetId = _stmtAndReleaser.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmtAndReleaser.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmtAndReleaser.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmtAndReleaser.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmtAndReleaser.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmtAndReleaser.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmtAndReleaser.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmtAndReleaser.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmtAndReleaser.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmtAndReleaser.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmtAndReleaser.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmtAndReleaser.getText(_columnIndexOfRecognizedFiles)
        }
        // The constructor order must match NoteEntity exactly, as in the other mappers. All four
        // copies have to be kept identical.
        _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed on both success and failure.
      _stmtAndReleaser.close()
    }
  }

  /**
   * This is the same mapping as getDerivedDocumentsRows, with sourceId bound to parameter 1. It
   * only reads from the connection it is given, so whatever thread or blocking behaviour applies
   * is set by the caller.
   */
  private fun getDerivedDocumentsBlockingRows(
    sql: String,
    sourceId: Long,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    val _stmtAndReleaser = connection.prepare(sql)
    try {
      var _argIndex = 1
      // sourceId is bound before the column lookups, so the query runs with it in place.
      _stmtAndReleaser.bindLong(_argIndex, sourceId)
      // The column lookups are by name and throw before any row is read if one of the thirty
      // columns is missing.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmtAndReleaser, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmtAndReleaser, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmtAndReleaser, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmtAndReleaser, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmtAndReleaser, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmtAndReleaser, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmtAndReleaser, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int =
          getColumnIndexOrThrow(_stmtAndReleaser, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmtAndReleaser, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmtAndReleaser, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmtAndReleaser, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmtAndReleaser, "recognizedFiles")
      val _result: MutableList<NoteEntity> = mutableListOf()
      while (_stmtAndReleaser.step()) {
        val _item: NoteEntity
        val _tmpId: Long
        _tmpId = _stmtAndReleaser.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmtAndReleaser.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmtAndReleaser.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmtAndReleaser.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmtAndReleaser.getLong(_columnIndexOfUpdatedAt)
        val _tmpParentId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmtAndReleaser.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmtAndReleaser.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmtAndReleaser.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmtAndReleaser.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmtAndReleaser.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmtAndReleaser.getLong(_columnIndexOfFolderId)
        }
        val _tmpStickDate: Long
        _tmpStickDate = _stmtAndReleaser.getLong(_columnIndexOfStickDate)
        val _tmpIsPinned: Boolean
        val _tmp: Int
        _tmp = _stmtAndReleaser.getLong(_columnIndexOfIsPinned).toInt()
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmtAndReleaser.getLong(_columnIndexOfDeletedAt)
        }
        val _tmpDeletionTag: Int
        _tmpDeletionTag = _stmtAndReleaser.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmtAndReleaser.getText(_columnIndexOfUuid)
        val _tmpIsPrivate: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmtAndReleaser.getLong(_columnIndexOfIsPrivate).toInt()
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmtAndReleaser.getLong(_columnIndexOfAlertDate)
        }
        val _tmpWidgetId: Int
        _tmpWidgetId = _stmtAndReleaser.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmtAndReleaser.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmtAndReleaser.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmtAndReleaser.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmtAndReleaser.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmtAndReleaser.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmtAndReleaser.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmtAndReleaser.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmtAndReleaser.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmtAndReleaser.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmtAndReleaser.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmtAndReleaser.getText(_columnIndexOfRecognizedFiles)
        }
        // This has the same positional-order requirement as the other NoteEntity constructions.
        _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed on every path, including exceptions from the mapping loop.
      _stmtAndReleaser.close()
    }
  }

  /**
   * This is the fourth copy of the sourceId-bound row mapper. A schema change to NoteEntity must
   * be applied here and in the three mappers above, or this one will fail the column lookup or
   * build wrong entities.
   */
  private fun getDerivedDocumentsListRows(
    sql: String,
    sourceId: Long,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    val _stmtAndReleaser = connection.prepare(sql)
    try {
      var _argIndex = 1
      // sourceId fills parameter 1. Any other placeholder stays NULL.
      _stmtAndReleaser.bindLong(_argIndex, sourceId)
      // The column lookups resolve by name and fail fast on a missing column before any row is
      // read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmtAndReleaser, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmtAndReleaser, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmtAndReleaser, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmtAndReleaser, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmtAndReleaser, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmtAndReleaser, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmtAndReleaser, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmtAndReleaser, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmtAndReleaser, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmtAndReleaser, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmtAndReleaser, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int =
          getColumnIndexOrThrow(_stmtAndReleaser, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmtAndReleaser, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmtAndReleaser, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmtAndReleaser, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmtAndReleaser, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmtAndReleaser, "recognizedFiles")
      val _result: MutableList<NoteEntity> = mutableListOf()
      while (_stmtAndReleaser.step()) {
        val _item: NoteEntity
        val _tmpId: Long
        _tmpId = _stmtAndReleaser.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmtAndReleaser.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmtAndReleaser.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmtAndReleaser.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmtAndReleaser.getLong(_columnIndexOfUpdatedAt)
        val _tmpParentId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmtAndReleaser.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmtAndReleaser.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmtAndReleaser.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmtAndReleaser.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmtAndReleaser.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmtAndReleaser.getLong(_columnIndexOfFolderId)
        }
        val _tmpStickDate: Long
        _tmpStickDate = _stmtAndReleaser.getLong(_columnIndexOfStickDate)
        val _tmpIsPinned: Boolean
        val _tmp: Int
        _tmp = _stmtAndReleaser.getLong(_columnIndexOfIsPinned).toInt()
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmtAndReleaser.getLong(_columnIndexOfDeletedAt)
        }
        val _tmpDeletionTag: Int
        _tmpDeletionTag = _stmtAndReleaser.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmtAndReleaser.getText(_columnIndexOfUuid)
        val _tmpIsPrivate: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmtAndReleaser.getLong(_columnIndexOfIsPrivate).toInt()
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmtAndReleaser.getLong(_columnIndexOfAlertDate)
        }
        val _tmpWidgetId: Int
        _tmpWidgetId = _stmtAndReleaser.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmtAndReleaser.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmtAndReleaser.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmtAndReleaser.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmtAndReleaser.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmtAndReleaser.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmtAndReleaser.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmtAndReleaser.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmtAndReleaser.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmtAndReleaser.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmtAndReleaser.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmtAndReleaser.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmtAndReleaser.getText(_columnIndexOfRecognizedFiles)
        }
        // The argument order must match NoteEntity's constructor, exactly as in the other three
        // mappers.
        _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
        _result.add(_item)
      }
      return _result
    } finally {
      // This close releases the statement whether the mapping finished or threw.
      _stmtAndReleaser.close()
    }
  }

}
