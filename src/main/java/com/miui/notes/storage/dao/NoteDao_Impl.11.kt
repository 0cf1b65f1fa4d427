package com.miui.notes.storage.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity

/**
 * DAO implementation over Room. Each private reader prepares its own statement on a connection
 * supplied by the caller, maps every row to a NoteEntity and closes the statement before
 * returning. The four readers share one row mapping and differ only in the parameters they bind.
 */
@Suppress(names = ["unchecked", "deprecation", "removal"])
class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  /**
   * The database handle is kept for the DAO's lifetime. The readers below work only on the
   * connection passed to them, not on this field.
   */
  private val __db: RoomDatabase

  init {
    // The constructor parameter shadows the property of the same name, so the assignment goes
    // through this to reach the field.
    this.__db = __db
  }

  // Runs the tag query (tag, noteType) and maps every row to a NoteEntity.
  private fun readNormalByTag(
    sql: String,
    tag: String,
    noteType: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
      // A fresh statement is prepared on each call from the caller's connection. Parameters are
      // bound by position, so the sql must have exactly two placeholders, tag first and noteType
      // second.
      val _stmt: SQLiteStatement = connection.prepare(sql)
      // The try/finally closes the statement on every path: normal return, a failed column lookup,
      // or a failed row read. This keeps a failed query from leaving a prepared statement open on
      // the caller's connection.
      try {
          // SQLite parameter positions are 1-based, so the first placeholder is index 1, not 0.
          _stmt.bindText(1, tag)
          // noteType is widened from Int to Long because the statement binds 64-bit integers only.
          // For example, 3 binds as 3L with no loss.
          _stmt.bindLong(2,
              noteType.toLong())
          // Column indexes are resolved by name once, before stepping, so the order of columns in
          // the SELECT does not matter. Every one of these 30 names must appear in the result set,
          // or the lookup throws before any row is read. The finally block still closes the
          // statement in that case.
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
          // When the query matches no rows, the loop never runs and this list is returned empty,
          // never null.
          val _result: MutableList<NoteEntity> = mutableListOf()
          // step() moves to the next row and returns false after the last one, which ends the
          // loop.
          while (_stmt.step()) {
            val _item: NoteEntity
            val _tmpId: Long
            // id, title, content, createdAt and updatedAt are read without an isNull check because
            // the entity types them as non-null. The query is expected to return a value in these
            // columns for every row.
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            val _tmpContent: String
            _tmpContent = _stmt.getText(_columnIndexOfContent)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
            // Nullable columns are checked with isNull before reading, because an integer read of
            // a SQL NULL yields 0. Without the check, a note with no parent would come back with
            // parentId 0 instead of null.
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
            // Text columns need the same isNull check so that a SQL NULL maps to a Kotlin null.
            // Otherwise the value would reach getText for a field typed String?.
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
            // stickDate is read without an isNull check. A NULL stored here comes back as 0 rather
            // than failing, since SQLite coerces NULL to 0 for integer reads.
            _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
            val _tmpIsPinned: Boolean
            val _tmp: Int
            // The flag is stored as an integer and any non-zero value counts as true: 0 gives
            // false, while 1 or 5 gives true. toInt keeps only the low 32 bits before the
            // comparison, so a stored 4294967296 becomes 0 and reads as false.
            _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
            _tmpIsPinned = _tmp != 0
            val _tmpDeletedAt: Long?
            if (_stmt.isNull(_columnIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
            }
            val _tmpDeletionTag: Int
            // deletionTag is narrowed from the 64-bit column value to Int. Values outside the Int
            // range wrap, for example 2147483648 becomes -2147483648.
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
            // widgetId is narrowed to Int in the same way as deletionTag, so only values within
            // the Int range survive unchanged.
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
            // Arguments are positional and must follow NoteEntity's constructor order exactly.
            // Several neighbours share a type, for example title and content are both String and
            // createdAt and updatedAt are both Long. A reorder among them still compiles but
            // silently swaps the values in every returned note.
            _item =
                NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles
                )
            _result.add(_item)
          }
          // The list is built completely before returning, and the finally block runs after the
          // return value is fixed. The caller therefore never sees a partly filled list from a
          // statement that is still open.
          return _result
      } finally {
          // Only the statement is closed here. The connection is owned by the caller and stays
          // open for further use.
          _stmt.close()
      }

  }

  // Runs the time range query (start, end, noteType) and maps every row to a NoteEntity.
  private fun readNormalByTimeRange(
    sql: String,
    startTime: Long,
    endTime: Long,
    noteType: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
          // startTime is bound at 1 and endTime at 2. Passing them swapped still binds without
          // error, but the range then matches whatever the sql makes of a reversed interval.
          _stmt.bindLong(1, startTime)
          _stmt.bindLong(2, endTime)
          // noteType takes the third position, after the two time bounds.
          _stmt.bindLong(3,
              noteType.toLong())
          // Columns are resolved by name as in readNormalByTag, so every listed name must be
          // present in the time range query's result.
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
          val _result: MutableList<NoteEntity> = mutableListOf()
          // Rows are mapped in the order the sql returns them. No sorting happens here, so any
          // ordering must come from the query itself.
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
            // This uses the same positional constructor call as the other readers, and the same
            // ordering rule applies.
            _item =
                NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles
                )
            _result.add(_item)
          }
          return _result
      } finally {
          _stmt.close()
      }

  }

  // Runs the keyword query (keyword bound twice, then noteType) and maps every row to a NoteEntity.
  private fun readNormalDocuments(
    sql: String,
    keyword: String,
    noteType: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
          // Here the sql must place the keyword at both positions 1 and 2 and noteType at position
          // 3. A placeholder left unbound is treated by SQLite as NULL. In that case the
          // comparison it takes part in matches nothing instead of raising an error.
          _stmt.bindText(1, keyword)
          // The same keyword string goes into the second placeholder. Changing the query to use it
          // only once requires dropping this bind and shifting noteType to index 2.
          _stmt.bindText(2, keyword)
          // noteType moves to index 3 because the keyword occupies the first two positions.
          _stmt.bindLong(3,
              noteType.toLong())
          // Column resolution is by name here too. A keyword query that selects fewer columns
          // fails at the first missing name.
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
          val _result: MutableList<NoteEntity> = mutableListOf()
          // Every matched row becomes one entity. A keyword matching nothing yields an empty list.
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
            // This is the same positional constructor call as the other readers.
            _item =
                NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles
                )
            _result.add(_item)
          }
          return _result
      } finally {
          _stmt.close()
      }

  }

  // Same mapping as readNormalDocuments, used for the private documents query.
  private fun readPrivateDocuments(
    sql: String,
    keyword: String,
    noteType: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
          // The binding layout is identical to readNormalDocuments: keyword at 1 and 2, noteType
          // at 3. The two methods take separate sql strings, so a change to the placeholder order
          // in one query must be mirrored here separately.
          _stmt.bindText(1, keyword)
          _stmt.bindText(2, keyword)
          _stmt.bindLong(3,
              noteType.toLong())
          // The column lookup and row mapping below match readNormalDocuments. A column added to
          // NoteEntity has to be added in all four readers, or the entity constructor call stops
          // compiling.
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
          // An empty result gives an empty list, as in the other readers.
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
            // This positional constructor call must stay in step with NoteEntity's parameter
            // order.
            _item =
                NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles
                )
            _result.add(_item)
          }
          return _result
      } finally {
          // The statement is closed whether the mapping finished or threw, leaving the caller's
          // connection open.
          _stmt.close()
      }

  }
}
