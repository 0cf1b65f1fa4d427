package com.miui.notes.storage.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.miui.notes.storage.entity.NoteEntity

// Private helpers that run note search queries on a connection and map each result row to a NoteEntity.
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "POSSIBLY_MISSING_METHOD_INTRINSIC")
public class NoteDao_Impl : NoteDao {
  /**
   * Runs a query whose first placeholder takes arg and second takes limit, and maps every returned
   * row to a NoteEntity. The list keeps the row order the statement produces, and it is empty when
   * no row matches.
   */
  private fun searchByTagQuery(
    sql: String,
    arg: String,
    limit: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    // Any failure from prepare, binding, column lookup or stepping lands in the catch below, so
    // callers only ever see what rethrow gives back.
    try {
      // use closes the prepared statement on both the normal return and a thrown failure, and it
      // does so before the catch block runs.
      connection.prepare(sql).use { _stmt ->
        var _argIndex = 1
        // Statement parameters are numbered from 1, not 0, and are matched by position. Swapping
        // the two binds would put arg in the limit slot.
        _stmt.bindText(_argIndex, arg)
        _argIndex = 2
        // limit is widened to Long because the bind takes 64-bit integers. Every Int fits, so no
        // value is lost.
        _stmt.bindLong(_argIndex, limit.toLong())
        // Indices are looked up once by name, before the first row, and reused for every row. Each
        // lookup throws if the result has no column of that name. The SQL must therefore return
        // all of these columns under exactly these names, aliased if needed, or the call fails
        // before any row is read.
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
        // Filled in step order. It stays empty, and is still returned, when the query yields no
        // rows.
        val _result: MutableList<NoteEntity> = mutableListOf()
        // step advances one row per call and returns false once the rows run out.
        while (_stmt.step()) {
          val _item: NoteEntity
          val _tmpId: Long
          // Read with no isNull check, unlike the nullable columns below. The same holds for
          // title, content, the two timestamps, noteType, tags, stickDate and uuid.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Check isNull first. SQLite reports a NULL integer column as 0, so a direct getLong
          // would turn a missing parent into a parent of 0.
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
          // The same null test guards every nullable text column, so a NULL stays null in the
          // entity instead of being read as text.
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
          // The flag is stored as an integer. Any nonzero value means true, so 1 and 5 both give
          // true and only 0 gives false.
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // toInt keeps only the low 32 bits of the stored value, so 4294967297 would arrive as 1.
          // Values within Int range pass through unchanged.
          val _tmpDeletionTag: Int
          _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          // Same integer-to-flag rule as isPinned: nonzero is true.
          val _tmpIsPrivate: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          _tmpIsPrivate = _tmp_1 != 0
          // Nullable like deletedAt, so NULL and 0 stay distinct.
          val _tmpAlertDate: Long?
          if (_stmt.isNull(_columnIndexOfAlertDate)) {
            _tmpAlertDate = null
          } else {
            _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
          }
          // Narrowed to Int under the same low-32-bit rule as deletionTag.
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
          // Arguments are positional and must follow the constructor's parameter order exactly.
          // Adding a column needs three changes: a new index lookup above, a new read here and a
          // new slot at the matching position.
          _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        // Returns from the whole function through the inline use block, and the statement is
        // closed first.
        return _result
      }
    } catch (thrown: Throwable) {
      // The value rethrow returns is thrown here, so this function never completes normally after
      // a failure.
      throw rethrow(thrown)
    }
  }

  /**
   * Same mapping as searchByTagQuery, but the SQL takes three integer parameters: startTime,
   * endTime, then limit, in that order. Whether the range ends are inclusive is set by the SQL
   * text, not here.
   */
  private fun searchByTimeRangeQuery(
    sql: String,
    startTime: Long,
    endTime: Long,
    limit: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    try {
      // The statement is compiled on this connection and closed by use on every exit path.
      connection.prepare(sql).use { _stmt ->
        var _argIndex = 1
        // startTime fills placeholder 1 and endTime fills placeholder 2. Passing them reversed
        // would still bind without error, just with the bounds the other way round.
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endTime)
        _argIndex = 3
        // limit goes last, at index 3, so the SQL must place its limit placeholder after both time
        // placeholders.
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column lookups match searchByTagQuery, and a missing column throws here before any row
        // is read.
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
        // Rows arrive in whatever order the SQL sorts them; nothing is reordered here.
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
          // The NULL check before getLong, as in searchByTagQuery, keeps NULL apart from 0.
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
          // Nonzero integer means true.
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
          // Constructor arguments must stay in the same order as in the other search helpers.
          _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        return _result
      }
    } catch (thrown: Throwable) {
      // Failure propagates as whatever rethrow returns.
      throw rethrow(thrown)
    }
  }

  /**
   * Same mapping as searchByTagQuery, but arg is bound to two placeholders, so the SQL compares
   * the same value in two places. limit fills the third placeholder.
   */
  private fun searchDocumentsQuery(
    sql: String,
    arg: String,
    limit: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    try {
      connection.prepare(sql).use { _stmt ->
        var _argIndex = 1
        // The same arg is bound at index 1 and again at index 2. Each ? placeholder has its own
        // index, so a repeated value still needs one binding per placeholder.
        _stmt.bindText(_argIndex, arg)
        _argIndex = 2
        _stmt.bindText(_argIndex, arg)
        _argIndex = 3
        // limit is the third placeholder. Adding another arg placeholder before it would shift it
        // to index 4.
        _stmt.bindLong(_argIndex, limit.toLong())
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
        // Empty when nothing matches.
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
          // Nullable timestamp, kept as null rather than 0.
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
          _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        return _result
      }
    } catch (thrown: Throwable) {
      // Failure propagates as whatever rethrow returns.
      throw rethrow(thrown)
    }
  }

  /**
   * Same shape as searchByTagQuery: arg fills placeholder 1 and limit fills placeholder 2. Which
   * column arg is compared against is set only by the SQL.
   */
  private fun searchNormalByNoteTypeQuery(
    sql: String,
    arg: String,
    limit: Int,
    connection: SQLiteConnection,
  ): List<NoteEntity> {
    try {
      connection.prepare(sql).use { _stmt ->
        var _argIndex = 1
        // Indices start at 1, so arg must be the first placeholder.
        _stmt.bindText(_argIndex, arg)
        _argIndex = 2
        // limit is widened to Long for the integer bind.
        _stmt.bindLong(_argIndex, limit.toLong())
        // Throws if the SQL leaves out any of these columns.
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
        // One NoteEntity per step, in result order.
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
          // Nonzero is true.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionTag: Int
          // Only the low 32 bits are kept, as in searchByTagQuery.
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
          // Positional arguments, which must stay in step with NoteEntity's parameter order.
          _item = NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        // The statement is closed by use before the return.
        return _result
      }
    } catch (thrown: Throwable) {
      // Failure propagates as whatever rethrow returns.
      throw rethrow(thrown)
    }
  }

}
