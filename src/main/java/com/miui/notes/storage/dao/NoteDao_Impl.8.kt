package com.miui.notes.storage.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity

// Private helpers that run note queries and counts on a SQLite connection and map each row
// to a NoteEntity.
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  /**
   * Returns the first column of the first row. When the statement yields no row, the result is 0,
   * not an error.
   */
  private fun countMainDocuments(sql: String, connection: SQLiteConnection): Int {
    try {
      // prepare is outside the inner try. If it throws, there is no statement to close, and only
      // the outer catch runs.
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        val _result: Int
        // A false step means the result set is empty. 0 is returned in that case so callers always
        // get a number.
        if (_stmt.step()) {
          // The count comes back as a Long and is narrowed to Int. Counts above Int.MAX_VALUE wrap
          // around: 3,000,000,000 becomes -1,294,967,296.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        return _result
      } finally {
        // close runs on both the return and the throw paths, so the statement is released before
        // the exception leaves through rethrow.
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      // Every Throwable from prepare, step, the read or close passes through rethrow. Whatever
      // rethrow returns is what the caller sees thrown.
      throw rethrow(__ex)
    }
  }

  /**
   * Each returned row becomes one NoteEntity, in the order the statement yields them. No rows
   * gives an empty list, never null, and duplicate rows are kept as they come.
   */
  private fun queryMigratedPrivateNotesWithMainType(sql: String, connection: SQLiteConnection):
      List<NoteEntity> {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        // Every column index is looked up by name once, before the first step. A missing name
        // throws here, before any row is read, so the SELECT must expose all thirty names: id,
        // title, content, createdAt, updatedAt, parentId, noteType, tags, audioPath, legacyId,
        // folderId, stickDate, isPinned, deletedAt, deletionTag, uuid, isPrivate, alertDate,
        // widgetId, legacySyncId, legacyContentSha1, cardId, transcriptText,
        // transcriptSentencesJson, source, derivedSource, doodleEntMap, mpfName, thumbnail and
        // recognizedFiles.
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
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        // Rows are collected eagerly. The whole result set is read before the statement closes, so
        // the list stays usable after the statement is gone.
        val _result: MutableList<NoteEntity> = mutableListOf()
        // step returns false once the rows run out. An empty result set skips the loop entirely.
        while (_stmt.step()) {
          val _item: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          // title and content have no isNull check, unlike the nullable text columns below. The
          // entity fields they fill are non-null Strings.
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // isNull is checked before getLong because SQLite reads NULL as 0. Without the check, a
          // missing parentId would look the same as parent 0.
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
          // stickDate is read with no isNull check, so a NULL stored here reaches NoteEntity as 0
          // rather than null.
          _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
          val _tmp: Int
          // Any nonzero value means pinned, so 1 and 2 both give true. The value is narrowed to
          // Int before the test, so a stored 4294967296 (2^32) narrows to 0 and reads as false.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          val _tmpIsPinned: Boolean
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionTag: Int
          // deletionTag is stored as a 64-bit integer but kept as Int. Values outside the Int
          // range wrap rather than fail.
          _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
          val _tmpUuid: String
          // uuid is read as non-null text with no isNull check, like title, content, noteType and
          // tags.
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmp_1: Int
          // isPrivate follows the same rule as isPinned. Any nonzero Int is true, and the Long is
          // narrowed first.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          val _tmpIsPrivate: Boolean
          _tmpIsPrivate = _tmp_1 != 0
          val _tmpAlertDate: Long?
          if (_stmt.isNull(_columnIndexOfAlertDate)) {
            _tmpAlertDate = null
          } else {
            _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
          }
          val _tmpWidgetId: Int
          // widgetId is narrowed from Long to Int the same way, so only values that fit in 32 bits
          // survive unchanged.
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
          // The arguments are positional and must follow the NoteEntity constructor order exactly.
          // Swapping two values of the same type, such as title and content, still compiles and
          // silently stores each in the wrong field.
          _item =
              NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        return _result
      } finally {
        // The statement is closed after the list is complete or after a failure part way through.
        // A failure discards the rows gathered so far.
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      // Failures in column lookup or row mapping leave the method only through rethrow, after the
      // finally block has closed the statement.
      throw rethrow(__ex)
    }
  }

  /**
   * Same shape as countMainDocuments. Only the SQL passed in differs, and an empty result also
   * gives 0.
   */
  private fun countNormalMainDocuments(sql: String, connection: SQLiteConnection): Int {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          // Narrowed to Int like the other counts, so totals past Int.MAX_VALUE wrap to negative
          // numbers.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        return _result
      } finally {
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      throw rethrow(__ex)
    }
  }

  /**
   * Counts rows for one folder. folderId is the only bound value, and an empty result gives 0
   * rather than an error.
   */
  private fun countNotesInFolder(
    sql: String,
    folderId: Long,
    connection: SQLiteConnection,
  ): Int {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        // SQLite numbers parameters from 1, so folderId fills the first placeholder. Binding
        // happens before the first step, which SQLite requires unless the statement is reset.
        _stmt.bindLong(_argIndex, folderId)
        val _result: Int
        if (_stmt.step()) {
          // The same narrowing applies here. The count is read as a Long and cut to Int.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        return _result
      } finally {
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      throw rethrow(__ex)
    }
  }

  /**
   * Maps every row matching the bound tag to a NoteEntity. The column set and mapping rules match
   * queryMigratedPrivateNotesWithMainType.
   */
  private fun queryNotesByTag(
    sql: String,
    tag: String,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        // The tag is bound as text to placeholder 1, before column lookup and stepping. It is
        // passed through unchanged.
        _stmt.bindText(_argIndex, tag)
        // A missing column name throws here, after binding but before any row is read.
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
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        val _result: MutableList<NoteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteEntity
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
          val _tmp: Int
          // The same pinned rule applies. A nonzero Int after narrowing from Long means true.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          val _tmpIsPinned: Boolean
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
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          val _tmpIsPrivate: Boolean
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
          // Same positional order as the other queries. Any change to the NoteEntity constructor
          // must be mirrored in every copy of this call.
          _item =
              NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      throw rethrow(__ex)
    }
  }

  /**
   * Maps rows to NoteEntity after binding currentTime to the first placeholder. The comparison
   * with currentTime happens entirely in the SQL passed in.
   */
  private fun queryNotesWithActiveAlerts(
    sql: String,
    currentTime: Long,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        // currentTime is bound as a 64-bit integer, so no narrowing happens on the way in.
        _stmt.bindLong(_argIndex, currentTime)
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
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        val _result: MutableList<NoteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteEntity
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
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          val _tmpIsPinned: Boolean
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
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          val _tmpIsPrivate: Boolean
          _tmpIsPrivate = _tmp_1 != 0
          val _tmpAlertDate: Long?
          if (_stmt.isNull(_columnIndexOfAlertDate)) {
            _tmpAlertDate = null
          } else {
            // alertDate keeps NULL as null rather than 0, so a row with no alert stays
            // distinguishable from one set to 0.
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
          _item =
              NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      throw rethrow(__ex)
    }
  }

  /**
   * noteType arrives as an Int and is widened to Long for binding. The noteType column is read
   * back as text for each row.
   */
  private fun queryNotesWithAudio(
    sql: String,
    noteType: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        // Widening Int to Long never loses a value, so every Int noteType binds exactly.
        _stmt.bindLong(_argIndex, noteType.toLong())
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
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        val _result: MutableList<NoteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteEntity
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
          // noteType is read with getText, even though the filter value was bound as an integer.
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
          // The Boolean is computed inline here but follows the same rule: a nonzero Int after
          // narrowing means true.
          _tmpIsPinned = _stmt.getLong(_columnIndexOfIsPinned).toInt() != 0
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
          // isPrivate uses the same inline rule. A value of 2^32 still reads as false after
          // narrowing.
          _tmpIsPrivate = _stmt.getLong(_columnIndexOfIsPrivate).toInt() != 0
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
          // The same thirty values in the same constructor order as the other three entity
          // queries.
          _item =
              NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      throw rethrow(__ex)
    }
  }

  /**
   * Reads only column 0 of each row, so the position of that column matters and its name does not.
   * A NULL in column 0 is read as 0 and added to the list.
   */
  private fun queryPrivateNoteCreatedTimestamps(sql: String, connection: SQLiteConnection):
      List<Long> {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // getLong has no isNull check here, so NULL rows become 0L entries instead of being
          // skipped.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      throw rethrow(__ex)
    }
  }

  /**
   * Collects column 0 of every row as a Long, in statement order. No rows gives an empty list.
   */
  private fun querySyncedDeletionTaggedIds(sql: String, connection: SQLiteConnection):
      List<Long> {
    try {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // NULL values read as 0, the same as in queryPrivateNoteCreatedTimestamps.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    } catch (__ex: Throwable) {
      throw rethrow(__ex)
    }
  }
}
