package com.miui.notes.storage.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity

// Query helpers: each one runs its statement on the given connection, maps the result rows
// to notes, tags or counts, and closes the statement when done.
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL")
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  /**
   * Kept for the life of the DAO. The helpers here do not use it directly; each takes the
   * connection it runs on as a parameter.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Maps every row of the given query to a NoteEntity, in the order the rows come back. Whether
   * private or public notes appear depends only on the SQL passed in. The mapping filters nothing
   * and reads isPrivate like any other column. No rows gives an empty list.
   */
  private fun getAllPrivateNotesWithDerivedSync(sql: String, connection: SQLiteConnection): List<NoteEntity> {
    val _sql: String = sql
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    try {
      // All thirty column positions are found once by name, before any row is read. The SQL may
      // list the columns in any order, but every name must be present. A missing one throws here,
      // and the finally block still closes the statement.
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
      val _result: MutableList<NoteEntity> = mutableListOf<NoteEntity>()
      // step moves to the next row and returns false after the last one, so each row is read
      // exactly once and the loop ends without a separate count.
      while (_stmt.step()) {
        val _item: NoteEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpTitle: String
        // Title, content, noteType, tags and uuid are read without a null check, so the query must
        // return a value for each of them in every row.
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Nullable columns are checked with isNull first because SQLite returns 0 when a NULL is
        // read as an integer. Without the check, a note with no parent would look like it had
        // parentId 0, and the same goes for folderId, legacyId, deletedAt, alertDate and
        // legacySyncId.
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
        // stickDate has no null check and is non-null in the entity, so the column must hold a
        // value in every row; NULL is not handled here.
        _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
        val _tmp: Int
        // The flag is stored as an integer, and any nonzero value counts as true: 1 gives pinned,
        // 0 gives unpinned. There is no null check, so the column must hold a value in every row.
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
        // deletionTag is read as a 64-bit integer and narrowed to Int, keeping only its low 32
        // bits.
        _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmp_1: Int
        // Same rule as isPinned: any nonzero value means private, 0 means public.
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
        // widgetId has no null check and is narrowed to Int in the same way as deletionTag.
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
        // The arguments are passed by position, so their order must match the NoteEntity
        // constructor exactly. Many neighbours share a type, such as the run of String? columns
        // from legacyContentSha1 to recognizedFiles and the Long? ids. Swapping two of those would
        // still compile and would quietly put values in the wrong fields.
        _item =
            NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same mapping as the private-note helper, column for column; only the SQL differs. Adding or
   * changing an entity column means changing every helper here that builds a NoteEntity, since
   * each lists its columns and constructor arguments separately.
   */
  private fun getAllPublicNotesWithDerivedSync(sql: String, connection: SQLiteConnection):
      List<NoteEntity> {
    val _sql: String = sql
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    try {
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
      val _result: MutableList<NoteEntity> = mutableListOf<NoteEntity>()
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
  }

  /**
   * Returns the first column of each row as text, by position rather than by name, so the query
   * must select the tag value first. Rows are kept exactly as returned, duplicates included, and
   * no rows gives an empty list.
   */
  private fun getAllTagsRaw(sql: String, connection: SQLiteConnection): List<String> {
    val _sql: String = sql
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    try {
      val _result: MutableList<String> = mutableListOf<String>()
      while (_stmt.step()) {
        val _item: String
        // Column 0 is read without a null check, so the query must not return NULL in that column.
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up one note by uuid. Only the first row is mapped; if the query matches several, the
   * rest are ignored. No match returns null rather than throwing.
   */
  private fun getByUuidSync(
    sql: String,
    uuid: String,
    connection: SQLiteConnection,
  ): NoteEntity? {
    val _sql: String = sql
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    try {
      // SQLite parameter indexes start at 1, so the uuid fills the first placeholder in the SQL.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, uuid)
      // The column lookups use the result columns of the prepared statement, so they do not depend
      // on the value just bound.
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
            NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
      } else {
        // A miss is reported as null rather than an exception, so callers must handle a note that
        // is not there.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Finds one note by parent id and card id. As with the uuid lookup, only the first matching row
   * is used, and no match returns null.
   */
  private fun getChildByParentAndCardId(
    sql: String,
    parentId: Long,
    cardId: String,
    connection: SQLiteConnection,
  ): NoteEntity? {
    val _sql: String = sql
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // parentId is bound to the first placeholder and cardId to the second, so the SQL must use
      // them in that order. If the placeholders are reordered without changing these indexes, each
      // value is compared against the other column.
      _stmt.bindLong(_argIndex, parentId)
      _argIndex = 2
      _stmt.bindText(_argIndex, cardId)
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
            NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
      } else {
        // Same as the uuid lookup: no matching row returns null.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads one integer from column 0 of the first row. If the query returns no row the count is 0,
   * so an empty table and a zero count look the same. The value is narrowed to Int, keeping its
   * low 32 bits.
   */
  private fun getDeletedCountFlow(sql: String, connection: SQLiteConnection): Int {
    val _sql: String = sql
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        // Column 0 is read by position, so the query must return the count as its first column.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        // An empty result counts as 0 rather than being reported as missing.
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
