package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room-style implementation of NoteDao over the `documents` table. Every NoteEntity field maps to
 * one column of the same name. The insert, update and read paths all rely on the same 30-column
 * order, so adding or moving a column means changing every bind and read block together.
 */
@Suppress(names = ["UNCHECKED_CAST"])
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  private val __db: RoomDatabase

  /**
   * Insert that fails with an error on a constraint conflict; insertDocument uses it.
   */
  private val __insertAdapterOfNoteEntity: EntityInsertAdapter<NoteEntity>

  /**
   * Same column list and binding as the adapter above, but with OR IGNORE. A row that would break
   * a constraint is skipped without an error.
   */
  private val __insertAdapterOfNoteEntity_1: EntityInsertAdapter<NoteEntity>

  /**
   * Deletes by primary key only. No other field of the passed entity is read.
   */
  private val __deleteAdapterOfNoteEntity: EntityDeleteOrUpdateAdapter<NoteEntity>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfNoteEntity: EntityDeleteOrUpdateAdapter<NoteEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfNoteEntity = object : EntityInsertAdapter<NoteEntity>() {
      // The `nullif(?, 0)` on the id turns an id of 0 into NULL, so the database picks the key;
      // any other id is stored as given. The 30 placeholders follow the column list exactly, so
      // bind index N must match the Nth column.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `documents` (`id`,`title`,`content`,`createdAt`,`updatedAt`,`parentId`,`noteType`,`tags`,`audioPath`,`legacyId`,`folderId`,`stickDate`,`isPinned`,`deletedAt`,`deletionTag`,`uuid`,`isPrivate`,`alertDate`,`widgetId`,`legacySyncId`,`legacyContentSha1`,`cardId`,`transcriptText`,`transcriptSentencesJson`,`source`,`derivedSource`,`doodleEntMap`,`mpfName`,`thumbnail`,`recognizedFiles`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indexes are 1-based and follow the column list in createQuery. Nullable fields bind
      // SQL NULL explicitly; non-null fields are bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        val _tmpParentId: Long? = entity.parentId
        if (_tmpParentId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpParentId)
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
        // Booleans are stored as 1 or 0. The read paths treat any nonzero value as true.
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpDeletedAt)
        }
        // deletionTag is an Int widened to Long for binding. It is narrowed back with toInt() on
        // read.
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
      }
    }
    // Identical binding to the OR ABORT adapter. Only the conflict clause differs: a clashing row
    // is dropped and the statement still succeeds.
    this.__insertAdapterOfNoteEntity_1 = object : EntityInsertAdapter<NoteEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `documents` (`id`,`title`,`content`,`createdAt`,`updatedAt`,`parentId`,`noteType`,`tags`,`audioPath`,`legacyId`,`folderId`,`stickDate`,`isPinned`,`deletedAt`,`deletionTag`,`uuid`,`isPrivate`,`alertDate`,`widgetId`,`legacySyncId`,`legacyContentSha1`,`cardId`,`transcriptText`,`transcriptSentencesJson`,`source`,`derivedSource`,`doodleEntMap`,`mpfName`,`thumbnail`,`recognizedFiles`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter order matches the column list in createQuery above, as in the OR ABORT adapter.
      protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        val _tmpParentId: Long? = entity.parentId
        if (_tmpParentId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpParentId)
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
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpDeletedAt)
        }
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
      }
    }
    // Matches on `id` alone, so deleting an entity whose id is not in the table removes nothing
    // and raises no error.
    this.__deleteAdapterOfNoteEntity = object : EntityDeleteOrUpdateAdapter<NoteEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `documents` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfNoteEntity = object : EntityDeleteOrUpdateAdapter<NoteEntity>() {
      // 31 placeholders: 30 for the SET list, in column order, plus one for the WHERE id. An id
      // with no matching row updates nothing and raises no error.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `documents` SET `id` = ?,`title` = ?,`content` = ?,`createdAt` = ?,`updatedAt` = ?,`parentId` = ?,`noteType` = ?,`tags` = ?,`audioPath` = ?,`legacyId` = ?,`folderId` = ?,`stickDate` = ?,`isPinned` = ?,`deletedAt` = ?,`deletionTag` = ?,`uuid` = ?,`isPrivate` = ?,`alertDate` = ?,`widgetId` = ?,`legacySyncId` = ?,`legacyContentSha1` = ?,`cardId` = ?,`transcriptText` = ?,`transcriptSentencesJson` = ?,`source` = ?,`derivedSource` = ?,`doodleEntMap` = ?,`mpfName` = ?,`thumbnail` = ?,`recognizedFiles` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
        // Parameter 1 rewrites `id` with the same value used in the WHERE clause, so the key of
        // the row never changes.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        val _tmpParentId: Long? = entity.parentId
        if (_tmpParentId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpParentId)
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
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpDeletedAt)
        }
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
        // The WHERE parameter comes last, after all 30 SET values. It must stay index 31 for as
        // long as there are 30 columns.
        statement.bindLong(31, entity.id)
      }
    }
  }

  /**
   * Runs writable and inside a transaction. It returns the row id of the new row, which is the
   * database-chosen key when note.id is 0. A constraint conflict aborts the insert and surfaces as
   * an exception.
   */
  public override suspend fun insertDocument(note: NoteEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfNoteEntity.insertAndReturnId(_connection, note)
    _result
  }

  /**
   * Writable, in a transaction. The row is found by note.id, and every column is overwritten with
   * the entity's current values.
   */
  public override suspend fun updateDocument(note: NoteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfNoteEntity.handle(_connection, note)
  }

  /**
   * Writable, in a transaction. Only note.id decides which row goes.
   */
  public override suspend fun deleteDocument(note: NoteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfNoteEntity.handle(_connection, note)
  }

  /**
   * Emits the list of top-level, not-deleted notes, and emits again whenever the `documents` table
   * changes.
   */
  public override fun getAllActiveNotes(): Flow<List<NoteEntity>> {
    // Only rows with no parent and no deletedAt are included. Sort order is pinned first, then
    // stickDate descending with NULL counted as 0, then most recently updated. Example: two pinned
    // notes with stickDate 5 and 9 come out as 9, then 5, and both come before any unpinned note.
    val _sql: String =
        "SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL ORDER BY isPinned DESC, COALESCE(stickDate, 0) DESC, updatedAt DESC"
    // Registers `documents` as the observed table, so a write to it through this database re-runs
    // the query. Passing false marks the query as not in a transaction.
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The column indexes are looked up once per run, not once per row. A column missing from
        // `SELECT *` throws here before any row is read.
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
        val _columnIndexOfTranscriptSentencesJson: Int =
            getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        val _result: MutableList<NoteEntity> = mutableListOf()
        // Each step() moves to the next row. An empty result ends the loop at once and yields an
        // empty list.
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
          // Any nonzero stored value reads as true, not just 1.
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionTag: Int
          // The stored value is read as Long and narrowed to Int. Values outside the Int range
          // lose their high bits.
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
          // Arguments are positional and must follow the NoteEntity constructor order, which here
          // matches the column order.
          _item =
              NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when reading a row throws, so the connection is not left
        // holding it.
        _stmt.close()
      }
    }
  }

  /**
   * Returns notes with exactly this title whose createdAt lies in the given range, at most `limit`
   * of them.
   */
  public override suspend fun findCandidatesForDedup(
    title: String,
    fromCreatedAt: Long,
    toCreatedAt: Long,
    limit: Int,
  ): List<NoteEntity> {
    // BETWEEN includes both ends. For example, from 1000 to 2000 matches createdAt values of 1000
    // and 2000. The query has no ORDER BY, so which rows survive the LIMIT is up to SQLite. SQLite
    // treats a negative LIMIT as no limit.
    val _sql: String =
        "SELECT * FROM documents WHERE title = ? AND createdAt BETWEEN ? AND ? LIMIT ?"
    // Read-only and outside a transaction; the first flag marks it as read-only.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindLong(_argIndex, fromCreatedAt)
        _argIndex = 3
        _stmt.bindLong(_argIndex, toCreatedAt)
        _argIndex = 4
        // The limit is bound as the fourth parameter, after the title and the two range ends.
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
        val _columnIndexOfTranscriptSentencesJson: Int =
            getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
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
          _item =
              NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt,_tmpParentId,_tmpNoteType,_tmpTags,_tmpAudioPath,_tmpLegacyId,_tmpFolderId,_tmpStickDate,_tmpIsPinned,_tmpDeletedAt,_tmpDeletionTag,_tmpUuid,_tmpIsPrivate,_tmpAlertDate,_tmpWidgetId,_tmpLegacySyncId,_tmpLegacyContentSha1,_tmpCardId,_tmpTranscriptText,_tmpTranscriptSentencesJson,_tmpSource,_tmpDerivedSource,_tmpDoodleEntMap,_tmpMpfName,_tmpThumbnail,_tmpRecognizedFiles)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows with this legacyId. Rows whose legacyId is NULL never match `=`, so they are never
   * counted.
   */
  public override suspend fun countByLegacyId(legacyId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM documents WHERE legacyId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, legacyId)
        val _result: Int
        // COUNT(*) always yields exactly one row. The else branch only guards against a missing
        // row and yields 0.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking variant for callers that cannot suspend. It holds the calling thread until the query
   * returns.
   */
  public override fun existsByCreatedAtAndTitleSync(
    createdAt: Long,
    title: String,
    parentId: Long?,
  ): Boolean {
    // `parentId IS ?` compares NULL as equal to NULL, so a null parentId matches top-level rows.
    // Plain `=` would match nothing for NULL.
    val _sql: String =
        "SELECT EXISTS(SELECT 1 FROM documents WHERE createdAt = ? AND title = ? AND parentId IS ?)"
    // Read-only, no transaction. It runs on the calling thread.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, createdAt)
        _argIndex = 2
        _stmt.bindText(_argIndex, title)
        _argIndex = 3
        // Binding NULL here is what makes `IS ?` select rows with no parent.
        if (parentId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, parentId)
        }
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writable, in a transaction. An unknown id deletes nothing and raises no error.
   */
  public override suspend fun deleteDocumentById(id: Long) {
    val _sql: String = "DELETE FROM documents WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A DELETE returns no rows, so a single step() runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row whose parentId equals the given id. The parent row itself is not touched.
   * Rows below those children are not reached by this statement.
   */
  public override suspend fun deleteDerivedDocuments(parentId: Long) {
    val _sql: String = "DELETE FROM documents WHERE parentId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, parentId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same statement as deleteDocumentById, but it blocks the calling thread instead of suspending.
   */
  public override fun deleteDocumentByIdBlocking(id: Long) {
    val _sql: String = "DELETE FROM documents WHERE id = ?"
    // Writable, in a transaction, run on the calling thread.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the same isPinned and stickDate on every id in the set. Ids with no row are skipped
   * without error.
   */
  public override suspend fun batchUpdatePinStatus(
    ids: Set<Long>,
    isPinned: Boolean,
    stickDate: Long,
  ) {
    // The SQL is built per call because the number of placeholders depends on the size of the set.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE documents SET isPinned = ?, stickDate = ? WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one comma-separated `?` per id. Example: ids {4, 7} give `WHERE id IN (?,?)`, bound at
    // parameters 3 and 4. An empty set gives `IN ()`, which SQLite accepts and which matches no
    // rows. The two fixed parameters plus the ids must stay within SQLite's limit on bound
    // parameters.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The pin flag is stored as 1 or 0 to match how the read paths decode it.
        val _tmp: Int = if (isPinned) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, stickDate)
        // The id list starts after the two fixed parameters.
        _argIndex = 3
        // The set's iteration order decides which placeholder each id lands in. Order does not
        // matter for IN.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // One step() executes the whole UPDATE for all listed ids.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed. Every column maps directly to a Long, Int, Boolean or String
     * field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
