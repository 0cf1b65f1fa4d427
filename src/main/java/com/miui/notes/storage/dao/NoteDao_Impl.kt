package com.miui.notes.storage.dao

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import com.miui.notes.storage.entity.NoteEntity
import java.util.ArrayList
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
  public fun getAllActiveNotes(): Flow<List<NoteEntity>> {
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

  public fun getByParentId(parentId: Long): PagingSource<Int, NoteEntity> {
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

  public suspend fun countActiveNotes(): Int {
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

  public suspend fun getAllActiveNotesWithDerivedSources(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL ORDER BY isPinned DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllActiveNotesWithDerivedSync(_sql)
    }
  }

  public suspend fun getActiveNotesParentTypes(): List<ParentTypePair> {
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

  public suspend fun getAllLegacyIds(): List<Long> {
    // The comparison excludes NULL as well as zero and negative ids, because NULL > 0 is not true
    // in SQL.
    val _sql: String = "SELECT legacyId FROM documents WHERE legacyId > 0"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllLegacyIdsSync(_sql)
    }
  }

  public suspend fun getAllLegacySyncIds(): List<Long> {
    // A legacySyncId of 0 is still returned here, unlike the legacyId > 0 filter in
    // getAllLegacyIds.
    val _sql: String = "SELECT legacySyncId FROM documents WHERE legacySyncId IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllLegacySyncIdsSync(_sql)
    }
  }

  public suspend fun getAllLegacyContentSha1s(): List<String> {
    val _sql: String = "SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllLegacyContentSha1sSync(_sql)
    }
  }

  public suspend fun getMainDocuments(): List<NoteEntity> {
    // Active top-level rows of type Note and of type TrashNote are both returned; deletedAt alone
    // decides what counts as deleted.
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND parentId IS NULL AND (type = 'Note' OR type = 'TrashNote') ORDER BY isPinned DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.getAllMainDocuments(_sql)
    }
  }

  public fun getMainDocumentsPaging(sortOrder: String): PagingSource<Int, NoteEntity> {
    val _sql: String = "\n" +
        "        SELECT * FROM documents WHERE deletedAt IS NULL AND parentId IS NULL  AND (type = 'Note' OR type = 'TrashNote') ORDER BY\n"
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append(_sql)
    // A single "?" is appended after ORDER BY, and sortOrder is bound to it as a text value, so
    // the caller's string never becomes part of the SQL text.
    appendPlaceholders(_stringBuilder, 1)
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

  public fun getDeletedNotesPage(): PagingSource<Int, NoteEntity> {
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
  public fun observeNotesMutation(): Flow<Unit?> {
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

  public fun observeTrashMutation(): Flow<Unit?> {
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

  public fun getTrashedSubDocumentsPaging(): PagingSource<Int, NoteEntity> {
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

  public suspend fun getNoteByUuid(uuid: String): NoteEntity? {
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

  public suspend fun getNoteByLegacyContentSha1(legacyContentSha1: String):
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
    /**
     * Maps each row of sql to a NoteEntity and keeps the rows in the order they are stepped, so
     * any ordering comes from the ORDER BY in sql. The query must return every column read below
     * by name, and extra columns are ignored. A query with no rows gives an empty list, never
     * null. The connection belongs to the caller and stays open after this returns.
     */
    private fun getAllMainDocumentsList(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // prepare sits outside the try because a statement that fails to compile leaves nothing to
        // close, and the exception goes straight to the caller.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // Column positions are looked up by name once, before the loop, so the column order in
            // sql does not matter and each row read is a plain index access. If a column is
            // missing, this throws before any row is read rather than producing a half-filled
            // entity.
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
            // Each call builds a fresh list, so a caller can keep or change it without affecting
            // any other result.
            val _result: MutableList<NoteEntity> = mutableListOf()
            // step returns false once the rows run out, so a query that matches nothing skips the
            // loop entirely.
            while (_stmt.step()) {
                val _item: NoteEntity
                val _tmpId: Long
                // id, title, content, createdAt, updatedAt and the other non-null properties are
                // read without an isNull check, so each of these columns is expected to hold a
                // value in every row the query returns.
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTitle: String
                _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                val _tmpContent: String
                _tmpContent = _stmt.getText(_columnIndexOfContent)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                // SQLite returns 0 from an integer read of a NULL. Without the isNull check, a
                // missing parentId would arrive as 0 and look like a real reference. The same
                // check guards every nullable column below, text as well as integer.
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
                // Booleans are stored as integers. toInt keeps the low 32 bits, and any nonzero
                // result counts as true: 1 gives true, 0 gives false, and -1 or 2 also give true.
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
                }
                // toInt keeps only the low 32 bits, so a stored deletionTag must fit in Int to
                // reach the entity unchanged. For example, 3 reads back as 3, but 4294967299 (2^32
                // + 3) would also read back as 3.
                val _tmpDeletionTag: Int
                _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                val _tmpUuid: String
                _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                val _tmpIsPrivate: Boolean
                // isPrivate follows the same rule as isPinned: any nonzero low 32 bits make it
                // true.
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (_stmt.isNull(_columnIndexOfAlertDate)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
                }
                // widgetId is narrowed the same way as deletionTag, so only values inside the Int
                // range survive the read unchanged.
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
                // Named arguments tie each value to its property, so reordering the NoteEntity
                // constructor parameters cannot swap fields. Adding a parameter without a default
                // still needs a matching read above.
                _item =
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
                        isPinnedLegacy = _tmpIsPinned,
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
                _result.add(_item)
            }
            // The list is returned only after the loop finishes. An exception on any row discards
            // the rows mapped so far, so a partial list never reaches the caller.
            return _result
        } finally {
            // This runs on every exit, including a throw from a column lookup or a row read, so
            // the prepared statement is always released and the connection is not left holding it.
            _stmt.close()
        }
    }

    /**
     * Reads one Long per row from the first result column, by position rather than by name. sql
     * must therefore put the wanted value first, and any later columns are ignored. Order follows
     * the query, duplicates are kept, and a query with no rows gives an empty list.
     */
    private fun getAllMainNoteCreatedAtsSync(sql: String, connection: SQLiteConnection): List<Long> {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            val _result: MutableList<Long> = mutableListOf()
            while (_stmt.step()) {
                val _item: Long
                // Column 0 has no isNull check here, so a NULL value enters the list as 0 rather
                // than being skipped or raising an error.
                _item = _stmt.getLong(0)
                _result.add(_item)
            }
            return _result
        } finally {
            // The statement is released on every exit, whether the loop finishes or a read throws.
            _stmt.close()
        }
    }

    /**
     * Uses the same mapping and rules as getAllMainDocumentsList. Nothing here filters or sorts,
     * so sql alone decides which rows come back and in what order.
     */
    private fun getAllNormalMainDocuments(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // A compile failure throws here, before the try, leaving no statement to close.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // If sql omits any of these columns, the name lookup throws before any row is read.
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
            // Each call returns a new list, which is empty when no row matches.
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
                // Nullable columns are checked with isNull first, so a NULL stays null instead of
                // reading as 0 or reaching getText.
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
                // isPinned is true for any nonzero low 32 bits, as in getAllMainDocumentsList.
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
                // deletionTag is narrowed to Int, so only values inside the Int range keep their
                // value.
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
                // widgetId is narrowed the same way; values outside the Int range lose their high
                // bits.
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
                // Named arguments keep each read value bound to its property, whatever the
                // constructor's parameter order.
                _item =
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
                        isPinnedLegacy = _tmpIsPinned,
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
                _result.add(_item)
            }
            // An exception on any row throws away the rows mapped so far, so only a complete list
            // is returned.
            return _result
        } finally {
            // The statement is released on every exit, including a failed column lookup or row
            // read.
            _stmt.close()
        }
    }

    /**
     * Uses the same row mapping as getAllMainDocumentsList. Which rows count, and their order,
     * come entirely from sql, since this method adds no filter or sort.
     */
    private fun getAllNotesWithDerivedSync(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // prepare stays outside the try because a statement that fails to compile leaves nothing
        // to close.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // Columns are resolved by name, so the select order in sql does not matter. A missing
            // column throws here, before the first row.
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
            // Each call builds a fresh list, which is empty when the query matches nothing.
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
                // The isNull check keeps a NULL parentId as null; a plain integer read would turn
                // it into 0.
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
                // Any nonzero low 32 bits make isPinned true: 1 gives true, 0 gives false.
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
                // deletionTag passes through toInt, so only values inside the Int range are
                // preserved.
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
                // widgetId is narrowed to Int in the same way.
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
                // Named arguments guard against fields being swapped if the NoteEntity parameter
                // order changes.
                _item =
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
                        isPinnedLegacy = _tmpIsPinned,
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
                _result.add(_item)
            }
            // The list is returned only after every row has mapped without error.
            return _result
        } finally {
            // The statement is closed on every exit, whether the method returns normally or a read
            // throws.
            _stmt.close()
        }
    }

    /**
     * Uses the same mapping and rules as getAllMainDocumentsList. Nothing here filters or sorts,
     * so sql alone decides which rows come back and in what order.
     */
    private fun getAllPrivateMainDocuments(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // A compile failure throws here, before the try, with no statement to release.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // The name lookup throws before any row is read if sql leaves out one of these
            // columns.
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
            // Each call builds a fresh list, which is empty when the query matches nothing.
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
                // Checking isNull first keeps a NULL parentId as null instead of 0.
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
                // isPinned is true for any nonzero low 32 bits.
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
                }
                // deletionTag is narrowed to Int, so it must fit in that range to be read
                // unchanged.
                val _tmpDeletionTag: Int
                _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                val _tmpUuid: String
                _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                val _tmpIsPrivate: Boolean
                // isPrivate comes from the stored integer, and any nonzero low 32 bits make it
                // true.
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (_stmt.isNull(_columnIndexOfAlertDate)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
                }
                // widgetId is narrowed to Int in the same way.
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
                // Named arguments guard against fields being swapped if the NoteEntity parameter
                // order changes.
                _item =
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
                        isPinnedLegacy = _tmpIsPinned,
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
                _result.add(_item)
            }
            // An exception on any row discards the rows mapped so far, so only a complete list is
            // returned.
            return _result
        } finally {
            // The statement is released on every exit, whether the method returns normally or
            // throws.
            _stmt.close()
        }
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

    /**
     * Runs sql with id bound to its first parameter and maps the first result row to a NoteEntity.
     * Returns null when the query yields no row. The statement is prepared and closed within this
     * call.
     */
    private fun getDocumentByIdLambda13(sql: String, id: Long, _connection: SQLiteConnection): NoteEntity? {
        // prepare sits outside the try. If it throws, there is no statement to close, and the
        // exception reaches the caller as it is.
        val statement = _connection.prepare(sql)
        try {
            // SQLite parameter indexes start at 1, so id goes to the first placeholder in sql.
            statement.bindLong(1, id)
            // Columns are found by name rather than by fixed position. The select list in sql may
            // order them freely, but it must name all thirty. These lookups run before step, so a
            // missing column throws even when no row matches id.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // step returns false when there is no row, which gives null. Only the first row is
            // read, and any further rows are dropped when the statement closes.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                // title, content, noteType, tags and uuid are read without an isNull check. They
                // rely on the column never holding NULL, since their NoteEntity fields are
                // non-null String.
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                // createdAt, updatedAt and stickDate are read with getLong and no isNull check.
                // SQLite reads an integer NULL as 0, so a NULL here becomes 0 rather than an
                // error.
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                // Nullable columns are tested with isNull first. Without that test, a NULL
                // parentId would come back from getLong as 0 and could not be told apart from a
                // stored 0.
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                // stickDate is non-null Long with no isNull check, so a NULL stored here reads as
                // 0.
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Any non-zero value counts as pinned, so 1 and 2 both give true. toInt keeps only
                // the low 32 bits, so a stored 4294967296 (2^32) becomes 0 and reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // deletionTag is stored as a 64-bit integer but held as Int. toInt keeps the low
                // 32 bits, so 2147483648 reads as -2147483648 and 4294967297 reads as 1. A NULL
                // reads as 0.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                // Same rule as isPinned: a non-zero value is true, and the 32-bit truncation is
                // applied first.
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                // widgetId is narrowed the same way as deletionTag. Values outside the Int range
                // wrap, and a NULL reads as 0.
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
                // Arguments are passed by name, so their order need not follow the column lookups
                // above.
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
                    isPinnedLegacy = _tmpIsPinned,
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            // The return sits inside try. The finally block closes the statement after _result is
            // built and before control leaves the method, so every value is read while the
            // statement is still open.
            return _result
        } finally {
            // Runs on every exit from the try, including when a column lookup, step or read
            // throws.
            statement.close()
        }
    }

    /**
     * Same parameter binding and row mapping as getDocumentByIdLambda13. id goes to the first
     * placeholder, the first row becomes a NoteEntity, and no row gives null.
     */
    private fun getDocumentByIdBlockingLambda38(sql: String, id: Long, _connection: SQLiteConnection): NoteEntity? {
        val statement = _connection.prepare(sql)
        try {
            // Parameter indexes are 1-based.
            statement.bindLong(1, id)
            // Lookups by name run before step, so a column absent from the select list throws even
            // if no row matches id.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // Only the first row is used; no row yields null.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                // isNull keeps a NULL parentId apart from the 0 that getLong would otherwise
                // return.
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Non-zero means pinned. toInt keeps only the low 32 bits, so 2^32 reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // Low 32 bits only: 2147483648 becomes -2147483648.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                // Narrowed to Int like deletionTag, so out-of-range values wrap.
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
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
                    isPinnedLegacy = _tmpIsPinned,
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            return _result
        } finally {
            // Closes the statement on every exit, including exceptions from a lookup, step or
            // read.
            statement.close()
        }
    }

    /**
     * Same parameter binding and row mapping as getDocumentByIdLambda13. id goes to the first
     * placeholder, the first row becomes a NoteEntity, and no row gives null.
     */
    private fun getDocumentByIdFlowLambda18(sql: String, id: Long, _connection: SQLiteConnection): NoteEntity? {
        val statement = _connection.prepare(sql)
        try {
            // Parameter indexes are 1-based.
            statement.bindLong(1, id)
            // Lookups by name run before step, so a column absent from the select list throws even
            // if no row matches id.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // Only the first row is used; no row yields null.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                // isNull keeps a NULL parentId apart from the 0 that getLong would otherwise
                // return.
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Non-zero means pinned. toInt keeps only the low 32 bits, so 2^32 reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // Low 32 bits only: 2147483648 becomes -2147483648.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                // Narrowed to Int like deletionTag, so out-of-range values wrap.
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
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
                    isPinnedLegacy = _tmpIsPinned,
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            return _result
        } finally {
            // Closes the statement on every exit, including exceptions from a lookup, step or
            // read.
            statement.close()
        }
    }

    /**
     * Looks a note up by legacyContentSha1 instead of id; otherwise it maps the row exactly as
     * getDocumentByIdLambda13 does. Only the first row is returned. If several rows share the
     * value, the one that comes back depends on the order sql yields them.
     */
    private fun getDocumentByLegacyContentSha1Lambda62(sql: String, legacyContentSha1: String, _connection: SQLiteConnection): NoteEntity? {
        val statement = _connection.prepare(sql)
        try {
            // legacyContentSha1 is a non-null String, so bindText always receives a value and a
            // NULL cannot be bound through this parameter.
            statement.bindText(1, legacyContentSha1)
            // Every name must appear in the select list of sql. The lookups run before step, so a
            // missing column throws even when no row matches.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // No matching row gives null. When more than one row matches, only the first is
            // mapped.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Non-zero means pinned. toInt keeps only the low 32 bits, so 2^32 reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // Low 32 bits only: 2147483648 becomes -2147483648, and a NULL becomes 0.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                // The column is nullable in the row even though the value bound for the lookup is
                // not.
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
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
                    isPinnedLegacy = _tmpIsPinned,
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            return _result
        } finally {
            // Closes the statement on every exit, including when a lookup or read throws.
            statement.close()
        }
    }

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
              isPinnedLegacy = _tmpIsPinned,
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
              isPinnedLegacy = _tmpIsPinned,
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
              isPinnedLegacy = _tmpIsPinned,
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
              isPinnedLegacy = _tmpIsPinned,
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

  /**
   * Re-emits on any change to documents, including changes to rows that the tag filter skips.
   */
  public override fun getAllTagsRaw(): Flow<List<String>> =
      createFlow(__db, false, arrayOf("documents")) { _connection ->
    selectAllTagsRaw(_connection)
  }
        // Returns 0 when no row comes back. The Long count is narrowed with toInt, so a count
        // above Int.MAX_VALUE would wrap.
        private fun getUncategorizedCountFlowLambda(_sql: String, _connection: SQLiteConnection): Int {
            val _stmt = _connection.prepare(_sql)
            // The finally block closes the statement on every exit, including the early returns
            // and any exception.
            try {
                return if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }

        private fun getWidgetIdLambda(_sql: String, documentId: Long, _connection: SQLiteConnection): Int? {
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, documentId)
                // Returns null both when no row matches and when widgetId is NULL. Callers cannot
                // tell these two cases apart.
                return if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
            } finally {
                _stmt.close()
            }
        }
        fun runUpdateDocumentContentAndTitleBlocking(content: String, updatedAt: Long, id: Long, title: String, _connection: SQLiteConnection): Unit {
            // Values go in placeholder order: content, title, updatedAt, id. This differs from the
            // parameter order of this function. content and title are both String, so swapping
            // them still compiles.
            return updateDocumentContentAndTitleBlockingQuery("UPDATE documents SET content = ?, title = ?, updatedAt = ? WHERE id = ?",
                content, title, updatedAt, id, _connection)
        }
        fun runGetDocumentByLegacyContentSha1Sync(sha1: String, _connection: SQLiteConnection): NoteEntity? {
            // With LIMIT 1 and no ORDER BY, if several rows share a hash, which one is returned is
            // unspecified.
            return getDocumentByLegacyContentSha1SyncLambda("SELECT * FROM documents WHERE legacyContentSha1 = ? LIMIT 1",
                sha1, _connection)
        }

        private fun hasAnyMainNoteSyncLambda(_sql: String, _connection: SQLiteConnection): Boolean {
            val _stmt = _connection.prepare(_sql)
            try {
                // Any nonzero first column counts as true. An empty result gives false.
                return _stmt.step() && _stmt.getLong(0).toInt() != 0
            } finally {
                _stmt.close()
            }
        }

        // The caller builds the IN clause, so the statement text is passed in.
        fun runRestoreNotes(_sql: String, ids: Set<Long>, _connection: SQLiteConnection): Unit {
            return restoreNotesLambda(_sql, ids, _connection)
        }
        fun runUpdateDocumentContentBlocking(content: String, updatedAt: Long, id: Long, _connection: SQLiteConnection): Unit {
            // Values are passed in placeholder order: content, updatedAt, id.
            return updateDocumentContentBlockingQuery("UPDATE documents SET content = ?, updatedAt = ? WHERE id = ?",
                content, updatedAt, id, _connection)
        }

        private fun insertDocumentLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: SQLiteConnection): Long {
            return impl.__insertAdapterOfNoteEntity.insertAndReturnId(_connection, entity)
        }

        private fun insertDocumentSyncLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: SQLiteConnection): Long {
            return impl.__insertAdapterOfNoteEntity.insertAndReturnId(_connection, entity)
        }

        private fun insertIfNotExistsLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: SQLiteConnection): Long {
            return impl.__insertAdapterOfNoteEntity_1.insertAndReturnId(_connection, entity)
        }

        private fun insertIfNotExistsSyncLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: SQLiteConnection): Long {
            return impl.__insertAdapterOfNoteEntity_1.insertAndReturnId(_connection, entity)
        }

        private fun insertSyncLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: SQLiteConnection): Long {
            return impl.__insertAdapterOfNoteEntity_1.insertAndReturnId(_connection, entity)
        }

        // This is three-valued. The result is null for an unknown id or a NULL isPrivate, false
        // for 0, and true for any other value.
        private fun isDocumentPrivateBlockingLambda(_sql: String, documentId: Long, _connection: SQLiteConnection): Boolean? {
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, documentId)
                var _result: Boolean? = null
                if (_stmt.step()) {
                    val _tmp: Int? = if (_stmt.isNull(0)) null else _stmt.getLong(0).toInt()
                    if (_tmp != null) {
                        _result = _tmp != 0
                    }
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun isMainNoteSyncLambda(_sql: String, id: Long, _connection: SQLiteConnection): Boolean {
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, id)
                // An id with no row is reported as false, the same as a row whose value is 0.
                return if (_stmt.step()) _stmt.getLong(0).toInt() != 0 else false
            } finally {
                _stmt.close()
            }
        }
        fun runExistsByCreatedAtAndTitleSync(createdAt: Long, title: String, parentId: Long?, _connection: SQLiteConnection): Boolean {
            // "parentId IS ?" is used instead of "= ?" so that a null parentId matches rows whose
            // parentId is NULL. In SQL, "= NULL" never matches.
            return existsByCreatedAtAndTitleSyncLambda("SELECT EXISTS(SELECT 1 FROM documents WHERE createdAt = ? AND title = ? AND parentId IS ?)",
                createdAt, title, parentId, _connection)
        }

        private fun existsByCreatedAtAndTitleSyncLambda(_sql: String, createdAt: Long, title: String, parentId: Long?, _connection: SQLiteConnection): Boolean {
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, createdAt)
                _stmt.bindText(2, title)
                if (parentId == null) _stmt.bindNull(3) else _stmt.bindLong(3, parentId)
                return _stmt.step() && _stmt.getLong(0).toInt() != 0
            } finally {
                _stmt.close()
            }
        }
        fun runGetDerivedDocumentsList(parentId: Long, _connection: SQLiteConnection): List<NoteEntity> {
            // Newest derived document comes first.
            return getDerivedDocumentsListRows("SELECT * FROM documents WHERE parentId = ? ORDER BY createdAt DESC",
                parentId, _connection)
        }
        fun runSearchNormalByTag(tag: String, limit: Int, _connection: SQLiteConnection): List<NoteEntity> {
            // This is a substring match. A tag of "work" also matches "homework", and % or _
            // inside the tag act as LIKE wildcards. Only top-level, undeleted, non-private notes
            // are searched.
            return readNormalByTag("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND tags LIKE '%' || ? || '%' ORDER BY updatedAt DESC LIMIT ?",
                tag, limit, _connection)
        }
        fun runSearchByTimeRange(limit: Int, createdAtStart: Long, createdAtEnd: Long, _connection: SQLiteConnection): List<NoteEntity> {
            // Both time bounds are inclusive. Placeholders are bound as start, end, limit, even
            // though this function takes limit first.
            return searchByTimeRangeQuery("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND createdAt >= ? AND createdAt <= ? ORDER BY createdAt DESC LIMIT ?",
                createdAtStart, createdAtEnd, limit, _connection)
        }
        fun runGetNotesWithActiveAlerts(alertDate: Long, _connection: SQLiteConnection): List<NoteEntity> {
            // Only alerts strictly later than the given time are returned. An alert equal to it is
            // excluded.
            return queryNotesWithActiveAlerts("SELECT * FROM documents WHERE alertDate IS NOT NULL AND alertDate > ? AND deletedAt IS NULL",
                alertDate, _connection)
        }
        fun runSearchWithTimeRange(query: String, createdAtStart: Long, createdAtEnd: Long, limit: Int, _connection: SQLiteConnection): List<NoteEntity> {
            // The statement has five placeholders in this order: query, query, createdAtStart,
            // createdAtEnd, limit. One query value serves both the title and content matches.
            // Results sort by updatedAt even though they are filtered by createdAt.
            return searchWithTimeRangeQuery("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND (title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%') AND createdAt >= ? AND createdAt <= ? ORDER BY updatedAt DESC LIMIT ?",
                query, createdAtStart, createdAtEnd, limit, _connection)
        }

        private fun markDeletionTagLambda(_sql: String, ids: Set<Long>, _connection: SQLiteConnection): Unit {
            val _stmt = _connection.prepare(_sql)
            try {
                // SQL placeholders are 1-based. The statement text must hold exactly ids.size
                // placeholders, in the Set's iteration order. Because the input is a Set, no id is
                // bound twice.
                var _argIndex = 1
                for (_item in ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        private fun markExpiredAsDeletionTagLambda(_sql: String, threshold: Long, _connection: SQLiteConnection): Int {
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, threshold)
                _stmt.step()
                return getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }

        fun runFindCandidatesForDedup(noteType: String, createdAtStart: Long, createdAtEnd: Long, limit: Int, _connection: SQLiteConnection): List<NoteEntity> {
            // BETWEEN includes both ends. There is no ORDER BY, so when more rows qualify than the
            // limit allows, which ones are kept is unspecified.
            return findCandidatesForDedupLambda("\n        SELECT * FROM documents \n        WHERE parentId IS NULL \n        AND deletedAt IS NULL \n        AND noteType = ?\n        AND createdAt BETWEEN ? AND ?\n        LIMIT ?\n    ",
                noteType, createdAtStart, createdAtEnd, limit, _connection)
        }

        private fun findCandidatesForDedupLambda(_sql: String, noteType: String, createdAtStart: Long, createdAtEnd: Long, limit: Int, _connection: SQLiteConnection): List<NoteEntity> {
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, noteType)
                _stmt.bindLong(2, createdAtStart)
                _stmt.bindLong(3, createdAtEnd)
                _stmt.bindLong(4, limit.toLong())
                val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
                val _result = ArrayList<NoteEntity>()
                while (_stmt.step()) {
                    _result.add(_stmtOrdinals.readRow(_stmt))
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        // The caller builds the IN clause, so the statement text is passed in.
        fun runSoftDelete(_sql: String, deletedAt: Long, ids: Set<Long>, _connection: SQLiteConnection): Unit {
            return softDeleteQuery(_sql, deletedAt, ids, _connection)
        }
        fun runDeleteDocument(impl: NoteDao_Impl, entity: NoteEntity, _connection: SQLiteConnection): Unit {
            return deleteDocumentLambda(impl, entity, _connection)
        }

        private fun deleteDocumentLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: SQLiteConnection): Unit {
            impl.__deleteAdapterOfNoteEntity.handle(_connection, entity)
        }
        fun runSearchNormalByTimeRange(limit: Int, createdAtStart: Long, createdAtEnd: Long, _connection: SQLiteConnection): List<NoteEntity> {
            // Same as the time-range search, but private notes are excluded. Bounds are inclusive,
            // and placeholders are bound as start, end, limit.
            return readNormalByTimeRange("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND createdAt >= ? AND createdAt <= ? ORDER BY createdAt DESC LIMIT ?",
                createdAtStart, createdAtEnd, limit, _connection)
        }
        fun runGetAllLegacyIdsSync(_connection: SQLiteConnection): List<Long> {
            return _connection.getAllLegacyIdsSync("SELECT legacyId FROM documents WHERE legacyId IS NOT NULL")
        }
        fun runGetDeletedCountFlow(_connection: SQLiteConnection): Int {
            // Counts only top-level, soft-deleted rows whose deletionTag is 0. Rows with any other
            // tag are left out.
            return getDeletedCountFlow("SELECT COUNT(*) FROM documents WHERE parentId IS NULL AND deletedAt IS NOT NULL AND deletionTag = 0",
                _connection)
        }

        private fun permanentDeleteLambda(_sql: String, ids: Set<Long>, _connection: SQLiteConnection): Unit {
            val _stmt = _connection.prepare(_sql)
            try {
                // Binds ids to placeholders 1..n in Set order. The caller-built statement must
                // have the same count.
                var _argIndex = 1
                for (_item in ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        private fun purgeExpiredLambda(_sql: String, threshold: Long, _connection: SQLiteConnection): Int {
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, threshold)
                _stmt.step()
                return getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
        fun runGetAllActiveNotesWithDerivedSync(_connection: SQLiteConnection): List<NoteEntity> {
            // In SQLite, NULLs sort first under ASC. That places top-level notes (parentId NULL)
            // ahead of derived ones, with each group sorted by updatedAt descending.
            return _connection.getAllActiveNotesWithDerivedSync("SELECT * FROM documents WHERE deletedAt IS NULL ORDER BY parentId ASC, updatedAt DESC")
        }
        fun runGetDocumentByLegacySyncId(legacySyncId: Long, _connection: SQLiteConnection): NoteEntity? {
            // LIMIT 1 without ORDER BY: if legacySyncId is shared, an arbitrary matching row is
            // returned.
            return getDocumentByLegacySyncIdLambda("SELECT * FROM documents WHERE legacySyncId = ? LIMIT 1", legacySyncId, _connection)
        }
        fun runGetPrivateNoteCreatedTimestamps(_connection: SQLiteConnection): List<Long> {
            // There is no deletedAt filter, so soft-deleted private notes are included.
            return queryPrivateNoteCreatedTimestamps("SELECT createdAt FROM documents WHERE parentId IS NULL AND isPrivate = 1",
                _connection)
        }

        private fun restoreNotesLambda(_sql: String, ids: Set<Long>, _connection: SQLiteConnection): Unit {
            val _stmt = _connection.prepare(_sql)
            try {
                // Binds ids to placeholders 1..n in Set order. The statement must contain one
                // placeholder per id.
                var _argIndex = 1
                for (_item in ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
        fun runSearchNormalByNoteType(noteType: String, limit: Int, _connection: SQLiteConnection): List<NoteEntity> {
            return searchNormalByNoteTypeQuery("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND noteType = ? ORDER BY updatedAt DESC LIMIT ?",
                noteType, limit, _connection)
        }
        fun runGetDocumentByUuidFlow(uuid: String, _connection: SQLiteConnection): NoteEntity? {
            // There is no LIMIT here, so the uuid is expected to identify at most one row.
            return getDocumentByUuidFlowLambda("SELECT * FROM documents WHERE uuid = ?", uuid, _connection)
        }

        private fun searchByNoteTypeLambda(_sql: String, noteType: String, limit: Int, _connection: SQLiteConnection): List<NoteEntity> {
            val _stmt = _connection.prepare(_sql)
            try {
                // Placeholder 1 is the note type and placeholder 2 is the limit, widened to Long
                // for binding.
                _stmt.bindText(1, noteType)
                _stmt.bindLong(2, limit.toLong())
                // Column positions are looked up by name once, before the loop, so the lookups do
                // not depend on column order in SELECT *.
                val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfContent = getColumnIndexOrThrow(_stmt, "content")
                val _columnIndexOfCreatedAt = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfParentId = getColumnIndexOrThrow(_stmt, "parentId")
                val _columnIndexOfNoteType = getColumnIndexOrThrow(_stmt, "noteType")
                val _columnIndexOfTags = getColumnIndexOrThrow(_stmt, "tags")
                val _columnIndexOfAudioPath = getColumnIndexOrThrow(_stmt, "audioPath")
                val _columnIndexOfLegacyId = getColumnIndexOrThrow(_stmt, "legacyId")
                val _columnIndexOfFolderId = getColumnIndexOrThrow(_stmt, "folderId")
                val _columnIndexOfStickDate = getColumnIndexOrThrow(_stmt, "stickDate")
                val _columnIndexOfIsPinned = getColumnIndexOrThrow(_stmt, "isPinned")
                val _columnIndexOfDeletedAt = getColumnIndexOrThrow(_stmt, "deletedAt")
                val _columnIndexOfDeletionTag = getColumnIndexOrThrow(_stmt, "deletionTag")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfIsPrivate = getColumnIndexOrThrow(_stmt, "isPrivate")
                val _columnIndexOfAlertDate = getColumnIndexOrThrow(_stmt, "alertDate")
                val _columnIndexOfWidgetId = getColumnIndexOrThrow(_stmt, "widgetId")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_stmt, "legacySyncId")
                val _columnIndexOfLegacyContentSha1 = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
                val _columnIndexOfCardId = getColumnIndexOrThrow(_stmt, "cardId")
                val _columnIndexOfTranscriptText = getColumnIndexOrThrow(_stmt, "transcriptText")
                val _columnIndexOfTranscriptSentencesJson = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
                val _columnIndexOfSource = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfDerivedSource = getColumnIndexOrThrow(_stmt, "derivedSource")
                val _columnIndexOfDoodleEntMap = getColumnIndexOrThrow(_stmt, "doodleEntMap")
                val _columnIndexOfMpfName = getColumnIndexOrThrow(_stmt, "mpfName")
                val _columnIndexOfThumbnail = getColumnIndexOrThrow(_stmt, "thumbnail")
                val _columnIndexOfRecognizedFiles = getColumnIndexOrThrow(_stmt, "recognizedFiles")
                // Stays empty when no row matches, so the result is never null.
                val _result = ArrayList<NoteEntity>()
                while (_stmt.step()) {
                    val _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpContent = _stmt.getText(_columnIndexOfContent)
                    val _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    // Only columns read behind an isNull check become nullable fields. title,
                    // content, noteType, tags and uuid are read directly as non-null Strings.
                    val _tmpParentId: Long? = if (_stmt.isNull(_columnIndexOfParentId)) null else _stmt.getLong(_columnIndexOfParentId)
                    val _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
                    val _tmpTags = _stmt.getText(_columnIndexOfTags)
                    val _tmpAudioPath: String? = if (_stmt.isNull(_columnIndexOfAudioPath)) null else _stmt.getText(_columnIndexOfAudioPath)
                    val _tmpLegacyId: Long? = if (_stmt.isNull(_columnIndexOfLegacyId)) null else _stmt.getLong(_columnIndexOfLegacyId)
                    val _tmpFolderId: Long? = if (_stmt.isNull(_columnIndexOfFolderId)) null else _stmt.getLong(_columnIndexOfFolderId)
                    val _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
                    // Stored integers map to Boolean: 0 is false and any other value is true.
                    val _tmpIsPinned = _stmt.getLong(_columnIndexOfIsPinned).toInt() != 0
                    val _tmpDeletedAt: Long? = if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
                    val _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                    val _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpIsPrivate = _stmt.getLong(_columnIndexOfIsPrivate).toInt() != 0
                    val _tmpAlertDate: Long? = if (_stmt.isNull(_columnIndexOfAlertDate)) null else _stmt.getLong(_columnIndexOfAlertDate)
                    // widgetId is read without a null check and narrowed with toInt, unlike
                    // getWidgetIdLambda, which returns null for a NULL value.
                    val _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
                    val _tmpLegacySyncId: Long? = if (_stmt.isNull(_columnIndexOfLegacySyncId)) null else _stmt.getLong(_columnIndexOfLegacySyncId)
                    val _tmpLegacyContentSha1: String? = if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) null else _stmt.getText(_columnIndexOfLegacyContentSha1)
                    val _tmpCardId: String? = if (_stmt.isNull(_columnIndexOfCardId)) null else _stmt.getText(_columnIndexOfCardId)
                    val _tmpTranscriptText: String? = if (_stmt.isNull(_columnIndexOfTranscriptText)) null else _stmt.getText(_columnIndexOfTranscriptText)
                    val _tmpTranscriptSentencesJson: String? = if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) null else _stmt.getText(_columnIndexOfTranscriptSentencesJson)
                    val _tmpSource: String? = if (_stmt.isNull(_columnIndexOfSource)) null else _stmt.getText(_columnIndexOfSource)
                    val _tmpDerivedSource: String? = if (_stmt.isNull(_columnIndexOfDerivedSource)) null else _stmt.getText(_columnIndexOfDerivedSource)
                    val _tmpDoodleEntMap: String? = if (_stmt.isNull(_columnIndexOfDoodleEntMap)) null else _stmt.getText(_columnIndexOfDoodleEntMap)
                    val _tmpMpfName: String? = if (_stmt.isNull(_columnIndexOfMpfName)) null else _stmt.getText(_columnIndexOfMpfName)
                    val _tmpThumbnail: String? = if (_stmt.isNull(_columnIndexOfThumbnail)) null else _stmt.getText(_columnIndexOfThumbnail)
                    val _tmpRecognizedFiles: String? = if (_stmt.isNull(_columnIndexOfRecognizedFiles)) null else _stmt.getText(_columnIndexOfRecognizedFiles)
                    // Arguments are positional and must follow the NoteEntity constructor order.
                    // Neighbouring values share a type, such as title/content or
                    // createdAt/updatedAt, so a swap compiles silently.
                    _result.add(NoteEntity(_tmpId, _tmpTitle, _tmpContent, _tmpCreatedAt, _tmpUpdatedAt, _tmpParentId, _tmpNoteType,
                        _tmpTags, _tmpAudioPath, _tmpLegacyId, _tmpFolderId, _tmpStickDate, _tmpIsPinned, _tmpDeletedAt, _tmpDeletionTag,
                        _tmpUuid, _tmpIsPrivate, _tmpAlertDate, _tmpWidgetId, _tmpLegacySyncId, _tmpLegacyContentSha1, _tmpCardId,
                        _tmpTranscriptText, _tmpTranscriptSentencesJson, _tmpSource, _tmpDerivedSource, _tmpDoodleEntMap, _tmpMpfName,
                        _tmpThumbnail, _tmpRecognizedFiles))
                }
                return _result
            } finally {
                _stmt.close()
            }
        }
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
        _connection.getAllLegacySyncIdsSync("SELECT legacySyncId FROM documents WHERE legacySyncId IS NOT NULL")

    /**
     * Skips child rows, soft-deleted rows and rows whose tags text is exactly '[]'. The strings
     * come back raw, one per row.
     */
    public fun selectAllTagsRaw(_connection: SQLiteConnection): List<String> =
        getAllTagsRaw("SELECT tags FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND tags != '[]'", _connection)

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
        markExpiredAsDeletionTagLambda("UPDATE documents SET deletionTag = 1 WHERE deletedAt IS NOT NULL AND deletedAt < ? AND deletionTag = 0", cutoff, _connection)

    public fun selectAllMainDocuments(_connection: SQLiteConnection): List<NoteEntity> =
        _connection.getAllMainDocuments("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND noteType != 'todo' ORDER BY updatedAt DESC")

    /**
     * Children come back oldest first. There is no deletedAt filter, so soft-deleted children are
     * included.
     */
    public fun selectDerivedDocuments(parentId: Long, _connection: SQLiteConnection): List<NoteEntity> =
        getDerivedDocumentsBlockingRows("SELECT * FROM documents WHERE parentId = ? ORDER BY createdAt ASC", parentId, _connection)

    public fun selectEmptyNoteIds(_sql: String, ids: Set<Long>, _connection: SQLiteConnection): List<Long> =
        getEmptyNoteIdsLambda(_sql, ids, _connection)

    /**
     * Matches any row whose tags text contains the tag as a substring. A % or _ inside the tag
     * acts as a LIKE wildcard.
     */
    public fun selectNotesByTag(tag: String, _connection: SQLiteConnection): List<NoteEntity> =
        queryNotesByTag("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND tags LIKE '%' || ? || '%' ORDER BY updatedAt DESC", tag, _connection)

    public fun selectIsDocumentPrivate(id: Long, _connection: SQLiteConnection): Boolean? =
        isDocumentPrivateBlockingLambda("SELECT isPrivate FROM documents WHERE id = ?", id, _connection)

    /**
     * Uses the same filter as selectAllMainDocuments, so this count matches the size of that list.
     */
    public fun selectMainDocumentCount(_connection: SQLiteConnection): Int =
        countMainDocuments("SELECT COUNT(*) FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND noteType != 'todo'", _connection)

    public fun runPermanentDelete(_sql: String, ids: Set<Long>, _connection: SQLiteConnection) {
      permanentDeleteLambda(_sql, ids, _connection)
    }

    /**
     * The signature takes title first, but the values are bound in SQL order: createdAt at 1,
     * title at 2. LIMIT 1 returns one id even if several rows match.
     */
    public fun selectIdByCreatedAtAndTitle(title: String, createdAt: Long, _connection: SQLiteConnection): Long? =
        getIdByCreatedAtAndTitleSyncLambda("SELECT id FROM documents WHERE createdAt = ? AND title = ? LIMIT 1", createdAt, title, _connection)
  public override suspend fun fixMigratedMindmapNoteType(): Int {
    val _sql: String = "UPDATE documents SET noteType = 'mindmap' WHERE noteType = 'mindmap' AND noteType != 'mindmap'"
    return performSuspending(__db, false, true) { _connection ->
      _connection.fixMigratedMindmapNoteType(_sql)
    }
  }

  public override fun getAllActiveNotesSync(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL ORDER BY createdAt DESC"
    return performBlocking(__db, true, false) { _connection ->
      _connection.getAllActiveNotesSync(_sql)
    }
  }

  public override fun getAllActiveNotesWithDerivedSync(): List<NoteEntity> {
    return performBlocking(__db, true, false) { _connection ->
      runGetAllActiveNotesWithDerivedSync(_connection)
    }
  }

  public override fun getNotesByCreatedAtAndType(noteType: String, createdAt: Long, parentId: Long?): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE noteType = ? AND createdAt = ? AND parentId IS ? AND deletedAt IS NULL"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, noteType)
        _stmt.bindLong(2, createdAt)
        if (parentId == null) _stmt.bindNull(3) else _stmt.bindLong(3, parentId)
        readNoteRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getNoteByLegacySyncId(legacySyncId: Long): NoteEntity? {
    return performBlocking(__db, true, false) { _connection ->
      runGetDocumentByLegacySyncId(legacySyncId, _connection)
    }
  }

  public override fun getDuplicateSha1Groups(): List<String> {
    val _sql: String = "SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL AND legacyContentSha1 <> '' AND deletedAt IS NULL GROUP BY legacyContentSha1 HAVING COUNT(*) > 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = ArrayList()
        while (_stmt.step()) {
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllPublicNoteIds(): List<Long> {
    val _sql: String = "SELECT id FROM documents WHERE isPrivate = 0 AND deletionTag = 0"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = ArrayList()
        while (_stmt.step()) {
          _result.add(_stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getNotesInBatch(query: SupportSQLiteQuery): List<NoteEntity> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawQuery.sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        readNoteRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPublicNotesForBackup(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE isPrivate = 0 AND deletionTag = 0 AND (parentId IS NULL OR parentId NOT IN (SELECT id FROM documents WHERE isPrivate = 1)) ORDER BY parentId ASC, updatedAt DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readNoteRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLegacyIdsWithDeletionTagZero(): List<Long> =
      readLongColumn("SELECT legacyId FROM documents WHERE legacyId IS NOT NULL AND deletionTag = 0")

  public override fun getLegacySyncIdsWithDeletionTagZero(): List<Long> =
      readLongColumn("SELECT legacySyncId FROM documents WHERE legacySyncId IS NOT NULL AND deletionTag = 0")

  public override fun getLegacyContentSha1WithDeletionTagZero(): List<String> {
    val _sql: String = "SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL AND deletionTag = 0"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = ArrayList()
        while (_stmt.step()) {
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun hasMainNote(): Boolean =
      readLongColumn("SELECT EXISTS(SELECT 1 FROM documents WHERE isPrivate = 0 AND parentId IS NULL AND deletionTag = 0)")[0] != 0L

  public override fun hasPrivateMainNote(): Boolean =
      readLongColumn("SELECT EXISTS(SELECT 1 FROM documents WHERE isPrivate = 1 AND parentId IS NULL AND deletionTag = 0)")[0] != 0L

  public override fun getPrivateNotes(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE isPrivate = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readNoteRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  private fun readLongColumn(_sql: String): List<Long> = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: MutableList<Long> = ArrayList()
      while (_stmt.step()) {
        _result.add(_stmt.getLong(0))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  private fun readNoteRows(_stmt: SQLiteStatement): List<NoteEntity> {
    val _stmtOrdinals: NoteEntityOrdinals = prepareNoteEntityOrdinals(_stmt)
    val _result: MutableList<NoteEntity> = ArrayList()
    while (_stmt.step()) {
      _result.add(_stmtOrdinals.readRow(_stmt))
    }
    return _result
  }

  public override fun getAllActivePublicNotesWithDerivedSync(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 ORDER BY createdAt DESC"
    return performBlocking(__db, true, false) { _connection ->
      _connection.getAllActivePublicNotesWithDerivedSync(_sql)
    }
  }

  public override fun getAllLegacyContentSha1sSync(): List<String> {
    val _sql: String = "SELECT legacyContentSha1 FROM documents WHERE legacyContentSha1 IS NOT NULL"
    return performBlocking(__db, true, false) { _connection ->
      _connection.getAllLegacyContentSha1sSync(_sql)
    }
  }

  public override fun getAllLegacyIdsSync(): List<Long> {
    return performBlocking(__db, true, false) { _connection ->
      runGetAllLegacyIdsSync(_connection)
    }
  }

  public override suspend fun getAllMainDocumentsList(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 AND (parentId IS NULL OR parentId = 0) AND deletionTag = 0 ORDER BY isPinned DESC, updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      getAllMainDocumentsList(_sql, _connection)
    }
  }

  public override fun getAllMainNoteCreatedAtsSync(): List<Long> {
    val _sql: String = "SELECT createdAt FROM documents WHERE parentId IS NULL AND deletedAt IS NULL ORDER BY createdAt DESC"
    return performBlocking(__db, true, false) { _connection ->
      getAllMainNoteCreatedAtsSync(_sql, _connection)
    }
  }

  public override fun getAllNormalMainDocuments(): Flow<List<NoteEntity>> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 AND parentId IS NULL AND noteType = 'normal' ORDER BY isPinned DESC, createdAt ASC"
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      getAllNormalMainDocuments(_sql, _connection)
    }
  }

  public override fun getAllNotesWithDerivedSync(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents ORDER BY createdAt DESC"
    return performBlocking(__db, true, false) { _connection ->
      getAllNotesWithDerivedSync(_sql, _connection)
    }
  }

  public override fun getAllPrivateMainDocuments(): Flow<List<NoteEntity>> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 1 AND parentId IS NULL ORDER BY isPinned DESC, createdAt ASC"
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      getAllPrivateMainDocuments(_sql, _connection)
    }
  }

  public override fun getAllPrivateNotesWithDerivedSync(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 1 ORDER BY createdAt DESC"
    return performBlocking(__db, true, false) { _connection ->
      getAllPrivateNotesWithDerivedSync(_sql, _connection)
    }
  }

  public override fun getAllPublicNotesWithDerivedSync(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 ORDER BY createdAt DESC"
    return performBlocking(__db, true, false) { _connection ->
      getAllPublicNotesWithDerivedSync(_sql, _connection)
    }
  }

  public override fun getByUuidSync(uuid: String): NoteEntity? {
    val _sql: String = "SELECT * FROM documents WHERE uuid = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      getByUuidSync(_sql, uuid, _connection)
    }
  }

  public override suspend fun getChildByParentAndCardId(parentId: Long, cardId: String): NoteEntity? {
    val _sql: String = "SELECT * FROM documents WHERE parentId = ? AND cardId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      getChildByParentAndCardId(_sql, parentId, cardId, _connection)
    }
  }

  public override fun getDeletedCountFlow(): Flow<Int> {
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      runGetDeletedCountFlow(_connection)
    }
  }

  public override fun getDeletedDocuments(): Flow<List<NoteEntity>> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NOT NULL ORDER BY updatedAt DESC"
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      getDeletedDocumentsRows(_sql, _connection)
    }
  }

  public override suspend fun getDerivedDocumentCount(parentId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM documents WHERE parentId = ? AND deletedAt IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      getDerivedDocumentCountValue(_sql, parentId, _connection)
    }
  }

  public override suspend fun getDerivedDocumentIds(parentId: Long): List<Long> {
    val _sql: String = "SELECT id FROM documents WHERE parentId = ? AND deletedAt IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      getDerivedDocumentIdsList(_sql, parentId, _connection)
    }
  }

  public override fun getDerivedDocuments(parentId: Long): Flow<List<NoteEntity>> {
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      runGetDerivedDocumentsList(parentId, _connection)
    }
  }

  public override fun getDerivedDocumentsBlocking(parentId: Long): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE parentId = ?"
    return performBlocking(__db, true, false) { _connection ->
      getDerivedDocumentsBlockingRows(_sql, parentId, _connection)
    }
  }

  public override suspend fun getDerivedDocumentsList(parentId: Long): List<NoteEntity> {
    return performSuspending(__db, true, false) { _connection ->
      runGetDerivedDocumentsList(parentId, _connection)
    }
  }

  public override suspend fun getDocumentById(id: Long): NoteEntity? {
    val _sql: String = "SELECT * FROM documents WHERE id = ? AND deletedAt IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      getDocumentByIdLambda13(_sql, id, _connection)
    }
  }

  public override fun getDocumentByIdBlocking(id: Long): NoteEntity? {
    val _sql: String = "SELECT * FROM documents WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      getDocumentByIdBlockingLambda38(_sql, id, _connection)
    }
  }

  public override fun getDocumentByIdFlow(id: Long): Flow<NoteEntity?> {
    val _sql: String = "SELECT * FROM documents WHERE id = ? AND deletedAt IS NULL"
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      getDocumentByIdFlowLambda18(_sql, id, _connection)
    }
  }

  public override suspend fun getDocumentByLegacyContentSha1(sha1: String): NoteEntity? {
    val _sql: String = "SELECT * FROM documents WHERE legacyContentSha1 = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      getDocumentByLegacyContentSha1Lambda62(_sql, sha1, _connection)
    }
  }

  public override fun getDocumentByLegacyContentSha1Sync(sha1: String): NoteEntity? {
    return performBlocking(__db, true, false) { _connection ->
      runGetDocumentByLegacyContentSha1Sync(sha1, _connection)
    }
  }

  public override suspend fun getDocumentByLegacySyncId(legacyId: Long): NoteEntity? {
    return performSuspending(__db, true, false) { _connection ->
      runGetDocumentByLegacySyncId(legacyId, _connection)
    }
  }

  public override suspend fun getDocumentByUuid(uuid: String): NoteEntity? {
    val _sql: String = "SELECT * FROM documents WHERE uuid = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      getDocumentByUuidLambda(_sql, uuid, _connection)
    }
  }

  public override fun getDocumentByUuidFlow(uuid: String): Flow<NoteEntity?> {
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      runGetDocumentByUuidFlow(uuid, _connection)
    }
  }

  public override fun getDocumentContentBlocking(id: Long): String? {
    val _sql: String = "SELECT content FROM documents WHERE id = ? AND deletedAt IS NULL"
    return performBlocking(__db, true, false) { _connection ->
      getDocumentContentBlockingLambda(_sql, id, _connection)
    }
  }

  public override suspend fun getEmptyNoteIds(ids: Set<Long>): List<Long> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id FROM documents WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(") AND (content IS NULL OR content = '')")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      selectEmptyNoteIds(_sql, ids, _connection)
    }
  }

  public override fun getIdByCreatedAtAndTitleSync(createdAt: Long, title: String): Long? {
    val _sql: String = "SELECT id FROM documents WHERE deletedAt IS NULL AND createdAt = ? AND title = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      getIdByCreatedAtAndTitleSyncLambda(_sql, createdAt, title, _connection)
    }
  }

  public override fun getIdByLegacyIdSync(legacyId: Long): Long? {
    val _sql: String = "SELECT id FROM documents WHERE legacyId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      getIdByLegacyIdSyncLambda(_sql, legacyId, _connection)
    }
  }

  public override suspend fun getMainDocumentCount(): Int {
    return performSuspending(__db, true, false) { _connection ->
      selectMainDocumentCount(_connection)
    }
  }

  public override fun getMainDocumentCountFlow(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 AND parentId IS NULL"
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      countMainDocuments(_sql, _connection)
    }
  }

  public override suspend fun getMigratedPrivateNotesWithMainType(): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE isPrivate = 1 AND noteType = 'main'"
    return performSuspending(__db, true, false) { _connection ->
      queryMigratedPrivateNotesWithMainType(_sql, _connection)
    }
  }

  public override suspend fun getNormalMainDocumentCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 AND parentId IS NULL AND noteType = 'normal'"
    return performSuspending(__db, true, false) { _connection ->
      countNormalMainDocuments(_sql, _connection)
    }
  }

  public override fun getNoteCountByFolderFlow(folderId: Long): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM documents WHERE folderId = ? AND deletedAt IS NULL AND parentId IS NULL AND deletionTag = 0"
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      countNotesInFolder(_sql, folderId, _connection)
    }
  }

  public override fun getNotesByTag(tag: String): Flow<List<NoteEntity>> {
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      selectNotesByTag(tag, _connection)
    }
  }

  public override suspend fun getNotesWithActiveAlerts(now: Long): List<NoteEntity> {
    return performSuspending(__db, true, false) { _connection ->
      runGetNotesWithActiveAlerts(now, _connection)
    }
  }

  public override suspend fun getNotesWithAudio(limit: Int): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND (audioPath IS NOT NULL AND audioPath != '') ORDER BY createdAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      queryNotesWithAudio(_sql, limit, _connection)
    }
  }

  public override fun getPrivateNoteCreatedTimestamps(): List<Long> {
    return performBlocking(__db, true, false) { _connection ->
      runGetPrivateNoteCreatedTimestamps(_connection)
    }
  }

  public override suspend fun getSyncedDeletionTaggedIds(): List<Long> {
    val _sql: String = "SELECT id FROM documents WHERE deletionTag = 1"
    return performSuspending(__db, true, false) { _connection ->
      querySyncedDeletionTaggedIds(_sql, _connection)
    }
  }

  public override fun getUncategorizedCountFlow(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM documents WHERE folderId IS NULL AND deletedAt IS NULL AND parentId IS NULL AND deletionTag = 0"
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      getUncategorizedCountFlowLambda(_sql, _connection)
    }
  }

  public override suspend fun getWidgetId(noteId: Long): Int? {
    val _sql: String = "SELECT widgetId FROM documents WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      getWidgetIdLambda(_sql, noteId, _connection)
    }
  }

  public override fun hasAnyMainNoteSync(): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM documents WHERE deletedAt IS NULL AND parentId IS NULL LIMIT 1)"
    return performBlocking(__db, true, false) { _connection ->
      hasAnyMainNoteSyncLambda(_sql, _connection)
    }
  }

  public override fun insertDocumentSync(document: NoteEntity): Long {
    return performBlocking(__db, false, true) { _connection ->
      insertDocumentSyncLambda(this, document, _connection)
    }
  }

  public override suspend fun insertIfNotExists(doc: NoteEntity): Long {
    return performSuspending(__db, false, true) { _connection ->
      insertIfNotExistsLambda(this, doc, _connection)
    }
  }

  public override fun insertIfNotExistsSync(document: NoteEntity): Long {
    return performBlocking(__db, false, true) { _connection ->
      insertIfNotExistsSyncLambda(this, document, _connection)
    }
  }

  public override fun insertSync(document: NoteEntity): Long {
    return performBlocking(__db, false, true) { _connection ->
      insertSyncLambda(this, document, _connection)
    }
  }

  public override fun isDocumentPrivateBlocking(id: Long): Boolean? {
    val _sql: String = "SELECT isPrivate FROM documents WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      isDocumentPrivateBlockingLambda(_sql, id, _connection)
    }
  }

  public override fun isMainNoteSync(id: Long): Boolean {
    val _sql: String = "SELECT CASE WHEN EXISTS(SELECT 1 FROM documents WHERE id = ? AND parentId IS NULL AND deletedAt IS NULL) THEN 1 ELSE 0 END"
    return performBlocking(__db, true, false) { _connection ->
      isMainNoteSyncLambda(_sql, id, _connection)
    }
  }

  public override suspend fun markDeletionTag(ids: Set<Long>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE documents SET deletionTag = 1 WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      markDeletionTagLambda(_sql, ids, _connection)
    }
  }

  public override suspend fun markExpiredAsDeletionTag(expiredBefore: Long): Int {
    val _sql: String = "UPDATE documents SET deletionTag = 1 WHERE deletedAt IS NOT NULL AND updatedAt < ?"
    return performSuspending(__db, false, true) { _connection ->
      markExpiredAsDeletionTagLambda(_sql, expiredBefore, _connection)
    }
  }

  public override suspend fun permanentDelete(ids: Set<Long>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM documents WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      runPermanentDelete(_sql, ids, _connection)
    }
  }

  public override suspend fun purgeExpired(expiredBefore: Long): Int {
    val _sql: String = "DELETE FROM documents WHERE deletionTag = 1 AND updatedAt < ?"
    return performSuspending(__db, false, true) { _connection ->
      purgeExpiredLambda(_sql, expiredBefore, _connection)
    }
  }

  public override suspend fun restoreNotes(ids: Set<Long>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE documents SET deletedAt = NULL WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      runRestoreNotes(_sql, ids, _connection)
    }
  }

  public override suspend fun searchByNoteType(noteType: String, limit: Int): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND noteType = ? ORDER BY updatedAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      searchByNoteTypeLambda(_sql, noteType, limit, _connection)
    }
  }

  public override suspend fun searchByTag(tag: String, limit: Int): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND (tags LIKE '%' || ? || '%') ORDER BY updatedAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      searchByTagQuery(_sql, tag, limit, _connection)
    }
  }

  public override suspend fun searchByTimeRange(start: Long, end: Long, limit: Int): List<NoteEntity> {
    return performSuspending(__db, true, false) { _connection ->
      runSearchByTimeRange(limit, start, end, _connection)
    }
  }

  public override suspend fun searchDocuments(query: String, limit: Int): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%' LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      searchDocumentsQuery(_sql, query, limit, _connection)
    }
  }

  public override suspend fun searchNormalByNoteType(noteType: String, limit: Int): List<NoteEntity> {
    return performSuspending(__db, true, false) { _connection ->
      runSearchNormalByNoteType(noteType, limit, _connection)
    }
  }

  public override suspend fun searchNormalByTag(tag: String, limit: Int): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 AND noteType = 'normal' AND tags LIKE '%' || ? || '%' ORDER BY updatedAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      readNormalByTag(_sql, tag, limit, _connection)
    }
  }

  public override suspend fun searchNormalByTimeRange(start: Long, end: Long, limit: Int): List<NoteEntity> {
    return performSuspending(__db, true, false) { _connection ->
      runSearchNormalByTimeRange(limit, start, end, _connection)
    }
  }

  public override suspend fun searchNormalDocuments(query: String, limit: Int): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE deletedAt IS NULL AND isPrivate = 0 AND (title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%') ORDER BY isPinned DESC, updatedAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      readNormalDocuments(_sql, query, limit, _connection)
    }
  }

  public override suspend fun searchPrivateDocuments(query: String, limit: Int): List<NoteEntity> {
    val _sql: String = "SELECT * FROM documents WHERE (title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%') AND deletedAt IS NULL AND isPrivate = 1 ORDER BY isPinned DESC, updatedAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      readPrivateDocuments(_sql, query, limit, _connection)
    }
  }

  public override suspend fun searchWithTimeRange(query: String, start: Long, end: Long, limit: Int): List<NoteEntity> {
    return performSuspending(__db, true, false) { _connection ->
      runSearchWithTimeRange(query, start, end, limit, _connection)
    }
  }

  public override suspend fun softDelete(ids: Set<Long>, deletedAt: Long): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE documents SET deletedAt = ?1, updatedAt = ?1 WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      runSoftDelete(_sql, deletedAt, ids, _connection)
    }
  }

  public override fun softDeleteByIdSync(id: Long, deletedAt: Long): Unit {
    val _sql: String = "UPDATE documents SET deletedAt = ?1, updatedAt = ?1 WHERE id = ?"
    return performBlocking(__db, false, true) { _connection ->
      softDeleteByIdSyncQuery(_sql, deletedAt, id, _connection)
    }
  }

  public override fun undeleteByCreatedAtAndTitleSync(createdAt: Long, title: String): Int {
    val _sql: String = "UPDATE documents SET deletedAt = NULL WHERE deletedAt IS NOT NULL AND createdAt = ? AND title = ?"
    return performBlocking(__db, false, true) { _connection ->
      undeleteByCreatedAtAndTitleSyncQuery(_sql, createdAt, title, _connection)
    }
  }

  public override suspend fun updateAlertDate(id: Long, alertDate: Long?, updatedAt: Long): Unit {
    val _sql: String = "UPDATE documents SET alertDate = ?, updatedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateAlertDateQuery(_sql, alertDate, updatedAt, id, _connection)
    }
  }

  public override suspend fun updateDocumentContent(id: Long, content: String, updatedAt: Long): Unit {
    val _sql: String = "UPDATE documents SET content = ?, updatedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateDocumentContentQuery(_sql, content, updatedAt, id, _connection)
    }
  }

  public override fun updateDocumentContentAndTitleBlocking(id: Long, content: String, title: String, updatedAt: Long): Unit {
    return performBlocking(__db, false, true) { _connection ->
      runUpdateDocumentContentAndTitleBlocking(content, updatedAt, id, title, _connection)
    }
  }

  public override fun updateDocumentContentBlocking(id: Long, content: String, updatedAt: Long): Unit {
    return performBlocking(__db, false, true) { _connection ->
      runUpdateDocumentContentBlocking(content, updatedAt, id, _connection)
    }
  }

  public override suspend fun updateLegacyId(id: Long, legacyId: Long): Unit {
    val _sql: String = "UPDATE documents SET legacyId = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateLegacyIdQuery(_sql, legacyId, id, _connection)
    }
  }

  public override suspend fun updateNoteType(id: Long, noteType: String): Unit {
    val _sql: String = "UPDATE documents SET noteType = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateNoteTypeQuery(_sql, noteType, id, _connection)
    }
  }

  public override suspend fun updatePrivateStatus(ids: Set<Long>, isPrivate: Boolean): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE documents SET isPrivate = ? WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      updatePrivateStatusQuery(_sql, isPrivate, ids, ids.size, _connection)
    }
  }

  public override fun updateSync(entity: NoteEntity): Unit {
    return performBlocking(__db, false, true) { _connection ->
      updateSyncQuery(this, entity, _connection)
    }
  }

  public override suspend fun updateTags(id: Long, tags: String, updatedAt: Long): Unit {
    val _sql: String = "UPDATE documents SET tags = ?, updatedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateTagsQuery(_sql, tags, updatedAt, id, _connection)
    }
  }

  public override suspend fun updateWidgetId(id: Long, widgetId: Int): Unit {
    val _sql: String = "UPDATE documents SET widgetId = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateWidgetIdQuery(_sql, widgetId, id, _connection)
    }
  }

  public companion object {
    /**
     * No type converters are needed. Every column maps directly to a Long, Int, Boolean or String
     * field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    // Hands the caught Throwable back unchanged, for the helpers above to throw.
    private fun rethrow(t: Throwable): Throwable = t
  }
}
/**
 * These are column positions for one prepared statement's result set. They only hold for that
 * statement, so each query builds its own.
 */
internal data class NoteEntityOrdinals(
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
internal fun prepareNoteEntityOrdinals(statement: SQLiteStatement): NoteEntityOrdinals =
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

/**
 * A PagingSource over a query that `convertRows` reads in full; each load hands on the page at its
 * key. A write to any of `tableNames` invalidates it, so the pager loads a fresh source.
 */
private fun <Value : Any> createPagingSource(
  db: RoomDatabase,
  statement: RoomRawQuery,
  isReadOnly: Boolean,
  tableNames: Array<String>,
  convertRows: (SQLiteConnection) -> List<Value>,
): PagingSource<Int, Value> = object : PagingSource<Int, Value>() {
  private val observer = object : InvalidationTracker.Observer(tableNames) {
    override fun onInvalidated(tables: Set<String>) = invalidate()
  }

  init {
    db.invalidationTracker.addWeakObserver(observer)
    registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
  }

  override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
      state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
    val rows = performSuspending(db, isReadOnly, false, convertRows)
    val key = params.key ?: 0
    // A prepend loads the rows just before its key; the other loads start at it.
    val start = (if (params is LoadParams.Prepend) key - params.loadSize else key).coerceIn(0, rows.size)
    val end = minOf(rows.size, if (params is LoadParams.Prepend) key else start + params.loadSize)
    return LoadResult.Page(rows.subList(start, end), if (start > 0) start else null,
        if (end < rows.size) end else null, start, rows.size - end)
  }
}
