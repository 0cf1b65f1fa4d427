/*
 * Implements AudioSummaryDao over a RoomDatabase. Each read prepares its SQL on a connection
 * borrowed through performSuspending or performBlocking, binds the key, maps each result row to an
 * AudioSummaryEntity by column name, and closes the statement in finally. Both upserts share one
 * insert adapter built in init, and its nine bind positions follow the column list of its INSERT
 * OR REPLACE text. Reads pass read-only with no transaction, while upserts and deletes pass
 * writable inside a transaction. Suspend members suspend the caller, and Sync members hold the
 * calling thread until the work ends.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.AudioSummaryEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AudioSummaryDao_Impl(
  __db: RoomDatabase,
) : AudioSummaryDao {
  /**
   * Database whose connections every method borrows; it is assigned once in init and never
   * replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by upsert and upsertSync, so both write the same columns in the same
   * order.
   */
  private val __insertAdapterOfAudioSummaryEntity: EntityInsertAdapter<AudioSummaryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAudioSummaryEntity = object : EntityInsertAdapter<AudioSummaryEntity>() {
      // Placeholders 1 to 9 are matched by position in bind below, so adding or reordering a
      // column means changing both together.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `audio_summaries` (`audioFileName`,`noteId`,`summary`,`transcriptText`,`aiContent`,`transcriptSentencesJson`,`status`,`durationMs`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Nullable fields get bindNull so the column stores SQL NULL, and the non-null text fields
      // are bound directly. For example, an entity with aiContent null and transcriptSentencesJson
      // "[]" binds NULL at position 5 and the text at position 6.
      protected override fun bind(statement: SQLiteStatement, entity: AudioSummaryEntity) {
        statement.bindText(1, entity.audioFileName)
        statement.bindLong(2, entity.noteId)
        statement.bindText(3, entity.summary)
        statement.bindText(4, entity.transcriptText)
        val _tmpAiContent: String? = entity.aiContent
        if (_tmpAiContent == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAiContent)
        }
        val _tmpTranscriptSentencesJson: String? = entity.transcriptSentencesJson
        if (_tmpTranscriptSentencesJson == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTranscriptSentencesJson)
        }
        // Status is widened to a 64-bit integer for storage, and every reader narrows it back with
        // toInt, so 3 is stored as 3L and comes back as 3.
        statement.bindLong(7, entity.status.toLong())
        statement.bindLong(8, entity.durationMs)
        statement.bindLong(9, entity.updatedAt)
      }
    }
  }

  /**
   * Runs read-only without a transaction and returns the first matching row, or null when no row
   * matches.
   */
  public override suspend fun getByAudioFileName(audioFileName: String): AudioSummaryEntity? {
    return performSuspending(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM audio_summaries WHERE audioFileName = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments bind from index 1, which is the first ? in the SQL.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, audioFileName)
        // Column positions are looked up by name, so the column order of SELECT * does not matter;
        // a missing column throws instead of reading the wrong field.
        val _columnIndexOfAudioFileName: Int = getColumnIndexOrThrow(_stmt, "audioFileName")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _columnIndexOfAiContent: Int = getColumnIndexOrThrow(_stmt, "aiContent")
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: AudioSummaryEntity?
        if (_stmt.step()) {
          val _tmpAudioFileName: String
          _tmpAudioFileName = _stmt.getText(_columnIndexOfAudioFileName)
          val _tmpNoteId: Long
          _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpTranscriptText: String
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          val _tmpAiContent: String?
          if (_stmt.isNull(_columnIndexOfAiContent)) {
            _tmpAiContent = null
          } else {
            _tmpAiContent = _stmt.getText(_columnIndexOfAiContent)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDurationMs: Long
          _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // updatedAt is passed by name, while the other eight arguments depend on the
          // constructor's parameter order.
          _result = AudioSummaryEntity(_tmpAudioFileName,_tmpNoteId,_tmpSummary,_tmpTranscriptText,_tmpAiContent,_tmpTranscriptSentencesJson,_tmpStatus,_tmpDurationMs,updatedAt = _tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally frees the statement even when binding or mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query as getByNoteId but steps only once. If a note has several summaries, only
   * the first row SQLite yields is returned, and with no ORDER BY, which row that is is not fixed.
   */
  public override suspend fun getSummaryByNoteId(noteId: Long): AudioSummaryEntity? {
    return performSuspending(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM audio_summaries WHERE noteId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, noteId)
        val _columnIndexOfAudioFileName: Int = getColumnIndexOrThrow(_stmt, "audioFileName")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _columnIndexOfAiContent: Int = getColumnIndexOrThrow(_stmt, "aiContent")
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: AudioSummaryEntity?
        if (_stmt.step()) {
          val _tmpAudioFileName: String
          _tmpAudioFileName = _stmt.getText(_columnIndexOfAudioFileName)
          val _tmpNoteId: Long
          _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpTranscriptText: String
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          val _tmpAiContent: String?
          if (_stmt.isNull(_columnIndexOfAiContent)) {
            _tmpAiContent = null
          } else {
            _tmpAiContent = _stmt.getText(_columnIndexOfAiContent)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDurationMs: Long
          _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = AudioSummaryEntity(_tmpAudioFileName,_tmpNoteId,_tmpSummary,_tmpTranscriptText,_tmpAiContent,_tmpTranscriptSentencesJson,_tmpStatus,_tmpDurationMs,updatedAt = _tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Collects every row for the note; a note with no summaries yields an empty list, never null.
   */
  public override suspend fun getByNoteId(noteId: Long): List<AudioSummaryEntity> {
    return performSuspending(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM audio_summaries WHERE noteId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, noteId)
        val _columnIndexOfAudioFileName: Int = getColumnIndexOrThrow(_stmt, "audioFileName")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _columnIndexOfAiContent: Int = getColumnIndexOrThrow(_stmt, "aiContent")
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Rows are appended in the order SQLite returns them.
        val _result: MutableList<AudioSummaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioSummaryEntity
          val _tmpAudioFileName: String
          _tmpAudioFileName = _stmt.getText(_columnIndexOfAudioFileName)
          val _tmpNoteId: Long
          _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpTranscriptText: String
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          val _tmpAiContent: String?
          if (_stmt.isNull(_columnIndexOfAiContent)) {
            _tmpAiContent = null
          } else {
            _tmpAiContent = _stmt.getText(_columnIndexOfAiContent)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDurationMs: Long
          _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              AudioSummaryEntity(_tmpAudioFileName,_tmpNoteId,_tmpSummary,_tmpTranscriptText,_tmpAiContent,_tmpTranscriptSentencesJson,_tmpStatus,_tmpDurationMs,updatedAt = _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs writable and inside a transaction. The adapter executes INSERT OR REPLACE, so an entity
   * that conflicts with a stored row replaces that row.
   */
  public override suspend fun upsert(entity: AudioSummaryEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfAudioSummaryEntity.insert(_connection, entity)
  }

  /**
   * Blocking counterpart of upsert: it uses the same adapter and flags but holds the calling
   * thread until the write finishes.
   */
  public override fun upsertSync(entity: AudioSummaryEntity) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfAudioSummaryEntity.insert(_connection, entity)
    }
  }

  /**
   * Deletes all rows of the note in one transaction, and step executes the DELETE. A note with no
   * rows leaves the table unchanged without error.
   */
  public override suspend fun deleteByNoteId(noteId: Long) {
    return performSuspending(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM audio_summaries WHERE noteId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, noteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs like deleteByNoteId but matches on the file name instead, and removing a name that is
   * absent does nothing.
   */
  public override suspend fun deleteByAudioFileName(audioFileName: String) {
    return performSuspending(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM audio_summaries WHERE audioFileName = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, audioFileName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking read of the whole table with no ORDER BY, so the list order is not fixed; an empty
   * table gives an empty list.
   */
  public override fun getAllSync(): List<AudioSummaryEntity> {
    val _sql: String = "SELECT * FROM audio_summaries"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAudioFileName: Int = getColumnIndexOrThrow(_stmt, "audioFileName")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _columnIndexOfAiContent: Int = getColumnIndexOrThrow(_stmt, "aiContent")
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<AudioSummaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioSummaryEntity
          val _tmpAudioFileName: String
          _tmpAudioFileName = _stmt.getText(_columnIndexOfAudioFileName)
          val _tmpNoteId: Long
          _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpTranscriptText: String
          _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          val _tmpAiContent: String?
          if (_stmt.isNull(_columnIndexOfAiContent)) {
            _tmpAiContent = null
          } else {
            _tmpAiContent = _stmt.getText(_columnIndexOfAiContent)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDurationMs: Long
          _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              AudioSummaryEntity(_tmpAudioFileName,_tmpNoteId,_tmpSummary,_tmpTranscriptText,_tmpAiContent,_tmpTranscriptSentencesJson,_tmpStatus,_tmpDurationMs,updatedAt = _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * EXISTS yields one row holding 1 or 0, so the result is true only for a nonzero value. The
   * branch taken when step finds no row returns false.
   */
  public override fun existsByAudioFileNameSync(audioFileName: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM audio_summaries WHERE audioFileName = ?)"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, audioFileName)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read by index because the EXISTS expression has no column name to look up.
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

  public companion object {
    /**
     * Returns an empty list because every mapped field is stored as text or integer directly, so
     * no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
