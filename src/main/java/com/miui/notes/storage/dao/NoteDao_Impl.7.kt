package com.miui.notes.storage.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity

// Private helpers that run note queries on a database connection and map the result rows to
// NoteEntity objects or ids.
@Suppress("UNCHECKED_CAST")
class NoteDao_Impl : NoteDao {

  /**
   * Looks up a note by its legacyContentSha1 text and maps the first matching row to a NoteEntity.
   * Returns null when the query yields no row. Rows after the first are never read, so if several
   * notes share the value, the query's own ordering decides which one comes back.
   */
  private fun getDocumentByLegacyContentSha1SyncLambda(
    __query: String,
    legacyContentSha1: String,
    _connection: SQLiteConnection,
  ): NoteEntity? {
    // The connection is supplied by the caller and stays open. This method owns only the prepared
    // statement and releases it in the finally block.
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    // Binding, column lookup and reading all sit inside try, so the statement is closed on every
    // path. That includes a missing column, a failed step or a read that throws.
    try {
      var _argIndex: Int = 1
      // Bind positions count from 1, while the column reads below count from 0. The value fills
      // the query's first and only placeholder.
      _stmt.bindText(_argIndex, legacyContentSha1)
      // Columns are resolved by name, not by position, so the query may list them in any order.
      // Each lookup throws if the result has no column of that name. These lookups run before
      // step(), so a query missing a column fails even when no row matches.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
      // Declared without a value. Kotlin's definite-assignment check forces both branches below to
      // set it exactly once before it is returned.
      val _result: NoteEntity?
      if (_stmt.step()) {
        // id, title, content and the timestamps are non-null in the entity, so they are read
        // directly with no isNull test.
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Nullable columns are tested with isNull before reading. SQLite reports a NULL integer as
        // 0 when it is read as a long, so without this test a missing parentId would come back as
        // 0 instead of null.
        val _tmpParentId: Long?
        if (_stmt.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmt.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmt.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmt.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmt.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
        }
        // stickDate is a non-null Long and is read directly. Only the Long? fields, such as
        // deletedAt and alertDate, get the isNull test.
        val _tmpStickDate: Long
        _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
        // isPinned is stored as an integer. 0 maps to false and any other value maps to true, so
        // 1, 2 and -1 all give true.
        val _tmpIsPinned: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
        }
        // deletionTag is read as a 64-bit value and narrowed with toInt(), which keeps only the
        // low 32 bits. For example, 4_294_967_298 becomes 2 and 2_147_483_648 becomes
        // -2_147_483_648.
        val _tmpDeletionTag: Int
        _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        // Same 0 / non-zero rule as isPinned.
        val _tmpIsPrivate: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmt.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
        }
        // Narrowed to Int the same way as deletionTag, keeping only the low 32 bits.
        val _tmpWidgetId: Int
        _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmt.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmt.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmt.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmt.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmt.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmt.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
        }
        // Named arguments tie each value to its field, so the order of the reads above does not
        // have to follow the constructor's parameter order.
        _result =
            NoteEntity(
              id = _tmpId,
              title = _tmpTitle,
              content = _tmpContent,
              createdAt = _tmpCreatedAt,
              updatedAt = _tmpUpdatedAt,
              parentId = _tmpParentId,
              noteType = _tmpNoteType,
              tags = _tmpTags,
              audioPath = _tmpAudioPath,
              legacyId = _tmpLegacyId,
              folderId = _tmpFolderId,
              stickDate = _tmpStickDate,
              isPinned = _tmpIsPinned,
              deletedAt = _tmpDeletedAt,
              deletionTag = _tmpDeletionTag,
              uuid = _tmpUuid,
              isPrivate = _tmpIsPrivate,
              alertDate = _tmpAlertDate,
              widgetId = _tmpWidgetId,
              legacySyncId = _tmpLegacySyncId,
              legacyContentSha1 = _tmpLegacyContentSha1,
              cardId = _tmpCardId,
              transcriptText = _tmpTranscriptText,
              transcriptSentencesJson = _tmpTranscriptSentencesJson,
              source = _tmpSource,
              derivedSource = _tmpDerivedSource,
              doodleEntMap = _tmpDoodleEntMap,
              mpfName = _tmpMpfName,
              thumbnail = _tmpThumbnail,
              recognizedFiles = _tmpRecognizedFiles,
            )
      } else {
        // No row matched the bound value, so the caller gets null rather than an exception.
        _result = null
      }
      // The return sits inside try, so the finally block still closes the statement before the
      // value reaches the caller.
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same mapping as the legacyContentSha1 lookup, keyed by legacySyncId. Only the first row is
   * read, and the result is null when nothing matches.
   */
  private fun getDocumentByLegacySyncIdLambda(
    __query: String,
    legacySyncId: Long,
    _connection: SQLiteConnection,
  ): NoteEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      var _argIndex: Int = 1
      // Fills the single placeholder at position 1 with the full 64-bit value.
      _stmt.bindLong(_argIndex, legacySyncId)
      // Same name-based lookups as above. They throw before any row is read if the result lacks
      // one of these columns.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
      val _result: NoteEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        val _tmpParentId: Long?
        if (_stmt.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmt.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmt.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmt.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmt.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
        }
        val _tmpStickDate: Long
        _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
        // Same 0 / non-zero rule for isPinned as in the other lookups.
        val _tmpIsPinned: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
        }
        // Narrowed with toInt(), keeping the low 32 bits as elsewhere.
        val _tmpDeletionTag: Int
        _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpIsPrivate: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmt.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
        }
        val _tmpWidgetId: Int
        _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmt.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmt.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmt.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmt.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmt.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmt.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
        }
        _result =
            NoteEntity(
              id = _tmpId,
              title = _tmpTitle,
              content = _tmpContent,
              createdAt = _tmpCreatedAt,
              updatedAt = _tmpUpdatedAt,
              parentId = _tmpParentId,
              noteType = _tmpNoteType,
              tags = _tmpTags,
              audioPath = _tmpAudioPath,
              legacyId = _tmpLegacyId,
              folderId = _tmpFolderId,
              stickDate = _tmpStickDate,
              isPinned = _tmpIsPinned,
              deletedAt = _tmpDeletedAt,
              deletionTag = _tmpDeletionTag,
              uuid = _tmpUuid,
              isPrivate = _tmpIsPrivate,
              alertDate = _tmpAlertDate,
              widgetId = _tmpWidgetId,
              legacySyncId = _tmpLegacySyncId,
              legacyContentSha1 = _tmpLegacyContentSha1,
              cardId = _tmpCardId,
              transcriptText = _tmpTranscriptText,
              transcriptSentencesJson = _tmpTranscriptSentencesJson,
              source = _tmpSource,
              derivedSource = _tmpDerivedSource,
              doodleEntMap = _tmpDoodleEntMap,
              mpfName = _tmpMpfName,
              thumbnail = _tmpThumbnail,
              recognizedFiles = _tmpRecognizedFiles,
            )
      } else {
        // No row for this legacySyncId gives null.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up a note by uuid and maps the first matching row. Returns null when no row matches.
   */
  private fun getDocumentByUuidLambda(
    __query: String,
    uuid: String,
    _connection: SQLiteConnection,
  ): NoteEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      var _argIndex: Int = 1
      // The uuid text fills placeholder 1. A uuid that matches no row gives null, not an
      // exception.
      _stmt.bindText(_argIndex, uuid)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
      // Assigned exactly once by the branches below.
      val _result: NoteEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        val _tmpParentId: Long?
        if (_stmt.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmt.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmt.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmt.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmt.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
        }
        val _tmpStickDate: Long
        _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
        val _tmpIsPinned: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
        }
        val _tmpDeletionTag: Int
        _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpIsPrivate: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmt.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
        }
        val _tmpWidgetId: Int
        _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmt.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmt.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmt.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmt.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmt.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmt.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
        }
        _result =
            NoteEntity(
              id = _tmpId,
              title = _tmpTitle,
              content = _tmpContent,
              createdAt = _tmpCreatedAt,
              updatedAt = _tmpUpdatedAt,
              parentId = _tmpParentId,
              noteType = _tmpNoteType,
              tags = _tmpTags,
              audioPath = _tmpAudioPath,
              legacyId = _tmpLegacyId,
              folderId = _tmpFolderId,
              stickDate = _tmpStickDate,
              isPinned = _tmpIsPinned,
              deletedAt = _tmpDeletedAt,
              deletionTag = _tmpDeletionTag,
              uuid = _tmpUuid,
              isPrivate = _tmpIsPrivate,
              alertDate = _tmpAlertDate,
              widgetId = _tmpWidgetId,
              legacySyncId = _tmpLegacySyncId,
              legacyContentSha1 = _tmpLegacyContentSha1,
              cardId = _tmpCardId,
              transcriptText = _tmpTranscriptText,
              transcriptSentencesJson = _tmpTranscriptSentencesJson,
              source = _tmpSource,
              derivedSource = _tmpDerivedSource,
              doodleEntMap = _tmpDoodleEntMap,
              mpfName = _tmpMpfName,
              thumbnail = _tmpThumbnail,
              recognizedFiles = _tmpRecognizedFiles,
            )
      } else {
        // No row for this uuid gives null.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Performs the same uuid lookup and mapping as getDocumentByUuidLambda. Each call prepares a
   * fresh statement and reads the row as it stands at that moment.
   */
  private fun getDocumentByUuidFlowLambda(
    __query: String,
    uuid: String,
    _connection: SQLiteConnection,
  ): NoteEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      var _argIndex: Int = 1
      // The uuid fills placeholder 1, exactly as in getDocumentByUuidLambda.
      _stmt.bindText(_argIndex, uuid)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
      val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
      val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
      val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
      val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
      val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
      val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
      val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
      val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
      val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
      val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
      val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
      val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
      val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
      val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
      val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
      val _result: NoteEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        val _tmpParentId: Long?
        if (_stmt.isNull(_columnIndexOfParentId)) {
          _tmpParentId = null
        } else {
          _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
        }
        val _tmpNoteType: String
        _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
        val _tmpTags: String
        _tmpTags = _stmt.getText(_columnIndexOfTags)
        val _tmpAudioPath: String?
        if (_stmt.isNull(_columnIndexOfAudioPath)) {
          _tmpAudioPath = null
        } else {
          _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
        }
        val _tmpLegacyId: Long?
        if (_stmt.isNull(_columnIndexOfLegacyId)) {
          _tmpLegacyId = null
        } else {
          _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
        }
        val _tmpFolderId: Long?
        if (_stmt.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
        }
        val _tmpStickDate: Long
        _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
        val _tmpIsPinned: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
        _tmpIsPinned = _tmp != 0
        val _tmpDeletedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
        }
        val _tmpDeletionTag: Int
        _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpIsPrivate: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
        _tmpIsPrivate = _tmp_1 != 0
        val _tmpAlertDate: Long?
        if (_stmt.isNull(_columnIndexOfAlertDate)) {
          _tmpAlertDate = null
        } else {
          _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
        }
        val _tmpWidgetId: Int
        _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
        val _tmpLegacySyncId: Long?
        if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
          _tmpLegacySyncId = null
        } else {
          _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
        }
        val _tmpLegacyContentSha1: String?
        if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
          _tmpLegacyContentSha1 = null
        } else {
          _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
        }
        val _tmpCardId: String?
        if (_stmt.isNull(_columnIndexOfCardId)) {
          _tmpCardId = null
        } else {
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
        }
        val _tmpTranscriptText: String?
        if (_stmt.isNull(_columnIndexOfTranscriptText)) {
          _tmpTranscriptText = null
        } else {
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
        }
        val _tmpTranscriptSentencesJson: String?
        if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
          _tmpTranscriptSentencesJson = null
        } else {
          _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
        }
        val _tmpSource: String?
        if (_stmt.isNull(_columnIndexOfSource)) {
          _tmpSource = null
        } else {
          _tmpSource = _stmt.getText(_columnIndexOfSource)
        }
        val _tmpDerivedSource: String?
        if (_stmt.isNull(_columnIndexOfDerivedSource)) {
          _tmpDerivedSource = null
        } else {
          _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
        }
        val _tmpDoodleEntMap: String?
        if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
          _tmpDoodleEntMap = null
        } else {
          _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
        }
        val _tmpMpfName: String?
        if (_stmt.isNull(_columnIndexOfMpfName)) {
          _tmpMpfName = null
        } else {
          _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
        }
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpRecognizedFiles: String?
        if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
          _tmpRecognizedFiles = null
        } else {
          _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
        }
        _result =
            NoteEntity(
              id = _tmpId,
              title = _tmpTitle,
              content = _tmpContent,
              createdAt = _tmpCreatedAt,
              updatedAt = _tmpUpdatedAt,
              parentId = _tmpParentId,
              noteType = _tmpNoteType,
              tags = _tmpTags,
              audioPath = _tmpAudioPath,
              legacyId = _tmpLegacyId,
              folderId = _tmpFolderId,
              stickDate = _tmpStickDate,
              isPinned = _tmpIsPinned,
              deletedAt = _tmpDeletedAt,
              deletionTag = _tmpDeletionTag,
              uuid = _tmpUuid,
              isPrivate = _tmpIsPrivate,
              alertDate = _tmpAlertDate,
              widgetId = _tmpWidgetId,
              legacySyncId = _tmpLegacySyncId,
              legacyContentSha1 = _tmpLegacyContentSha1,
              cardId = _tmpCardId,
              transcriptText = _tmpTranscriptText,
              transcriptSentencesJson = _tmpTranscriptSentencesJson,
              source = _tmpSource,
              derivedSource = _tmpDerivedSource,
              doodleEntMap = _tmpDoodleEntMap,
              mpfName = _tmpMpfName,
              thumbnail = _tmpThumbnail,
              recognizedFiles = _tmpRecognizedFiles,
            )
      } else {
        // No row for this uuid gives null.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the single text column of the first row for the given id. Null covers two cases the
   * caller cannot tell apart: no row has that id, or the row's column holds NULL.
   */
  private fun getDocumentContentBlockingLambda(
    __query: String,
    id: Long,
    _connection: SQLiteConnection,
  ): String? {
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _result: String?
      if (_stmt.step()) {
        // Only column 0 is read, by position, so the query's first result column must be the
        // content.
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getText(0)
        }
      } else {
        // The no-row case also yields null, matching the NULL-column case above.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns column 0 of every row, in the order the query produces them. An empty result gives an
   * empty list, never null.
   */
  private fun getEmptyNoteIdsLambda(
    __query: String,
    ids: Set<Long>,
    _connection: SQLiteConnection,
  ): List<Long> {
    // The statement is prepared after the set is passed in, so the placeholder count is fixed by
    // the query text, not by the set's size.
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      var _argIndex: Int = 1
      // Each id in the set goes to the next placeholder, 1, 2, 3 and so on, in the set's iteration
      // order. The query must therefore carry exactly ids.size placeholders. With {7, 9}, 7 fills
      // position 1 and 9 fills position 2. A Set cannot hold the same id twice, so no value is
      // bound twice. With an empty set nothing is bound at all.
      for (_item: Long in ids) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      val _result: MutableList<Long> = mutableListOf()
      // Unlike the single-row lookups, this loops until step() returns false, so every row is
      // collected.
      while (_stmt.step()) {
        val _item_1: Long
        _item_1 = _stmt.getLong(0)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Finds the id of the first row matching both createdAt and title. Returns null when no row
   * matches or when the id column holds NULL.
   */
  private fun getIdByCreatedAtAndTitleSyncLambda(
    __query: String,
    createdAt: Long,
    title: String,
    _connection: SQLiteConnection,
  ): Long? {
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      var _argIndex: Int = 1
      // createdAt fills placeholder 1 and title fills placeholder 2. The bind order must follow
      // the order of the placeholders in the query.
      _stmt.bindLong(_argIndex, createdAt)
      _argIndex = 2
      _stmt.bindText(_argIndex, title)
      val _result: Long?
      if (_stmt.step()) {
        // The isNull test keeps a NULL id from being reported as 0.
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getLong(0)
        }
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Finds the id of the first row whose legacyId equals the given value. Returns null when no row
   * matches or when the column holds NULL.
   */
  private fun getIdByLegacyIdSyncLambda(
    __query: String,
    legacyId: Long,
    _connection: SQLiteConnection,
  ): Long? {
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      var _argIndex: Int = 1
      // Fills the single placeholder with the full 64-bit legacyId.
      _stmt.bindLong(_argIndex, legacyId)
      val _result: Long?
      if (_stmt.step()) {
        // The isNull test keeps a NULL id from being reported as 0.
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getLong(0)
        }
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the number in column 0 of the first row. The query takes no parameters, so nothing is
   * bound. If the query yields no row the result is 0, so "no row" and a count of zero look the
   * same to the caller.
   */
  private fun getMainDocumentCountLambda(__query: String, _connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = _connection.prepare(__query)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        // toInt() keeps only the low 32 bits, so only values up to 2_147_483_647 pass through
        // unchanged.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        // No row at all is reported as a count of 0.
        _result = 0
      }
      return _result
    } finally {
      // Closed in finally, so a failed step still releases the statement.
      _stmt.close()
    }
  }
}
