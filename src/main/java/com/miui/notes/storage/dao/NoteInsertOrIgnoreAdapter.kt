/*
 * Inserts a NoteEntity as one row of the documents table, using SQLite's INSERT OR IGNORE so a row
 * that would break a constraint, such as a duplicate key, is skipped instead of raising an error.
 * createQuery supplies thirty columns with thirty placeholders, and bind fills them from the
 * entity's fields in the same order as that column list. Nullable fields pass a null check that
 * picks g or e/t for the same index. Boolean fields are written as 1L or 0L.
 */
package com.miui.notes.storage.dao

import androidx.room.e_2
import com.miui.notes.storage.entity.NoteEntity

internal class NoteInsertOrIgnoreAdapter() : e_2<NoteEntity>() {
  /**
   * nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 does not claim the
   * literal key 0, while an id of 42 is sent as 42. Placeholder positions follow this column list,
   * and bind has to use the same order.
   */
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `documents` (`id`,`title`,`content`,`createdAt`,`updatedAt`,`parentId`,`noteType`,`tags`,`audioPath`,`legacyId`,`folderId`,`stickDate`,`isPinned`,`deletedAt`,`deletionTag`,`uuid`,`isPrivate`,`alertDate`,`widgetId`,`legacySyncId`,`legacyContentSha1`,`cardId`,`transcriptText`,`transcriptSentencesJson`,`source`,`derivedSource`,`doodleEntMap`,`mpfName`,`thumbnail`,`recognizedFiles`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: x1.c_2, entity: NoteEntity) {
    // The id is passed exactly as it is. The 0-to-NULL step happens only in the SQL through
    // nullif.
    statement.e(1, entity.id)
    statement.t(2, entity.title)
    statement.t(3, entity.content)
    statement.e(4, entity.createdAt)
    statement.e(5, entity.updatedAt)
    // This check is repeated for each nullable field below. When the value is null, only the index
    // 6 reaches g. Otherwise the value goes to e at index 6.
    val _tmpParentId: kotlin.Long? = entity.parentId
    if (_tmpParentId == null) {
      statement.g(6)
    } else {
      statement.e(6, _tmpParentId)
    }
    statement.t(7, entity.noteType)
    statement.t(8, entity.tags)
    val _tmpAudioPath: kotlin.String? = entity.audioPath
    if (_tmpAudioPath == null) {
      statement.g(9)
    } else {
      statement.t(9, _tmpAudioPath)
    }
    val _tmpLegacyId: kotlin.Long? = entity.legacyId
    if (_tmpLegacyId == null) {
      statement.g(10)
    } else {
      statement.e(10, _tmpLegacyId)
    }
    val _tmpFolderId: kotlin.Long? = entity.folderId
    if (_tmpFolderId == null) {
      statement.g(11)
    } else {
      statement.e(11, _tmpFolderId)
    }
    statement.e(12, entity.stickDate)
    // The entity's isPinnedLegacy fills the isPinned column as 1L for true and 0L for false.
    statement.e(13, if (entity.isPinnedLegacy) 1L else 0L)
    val _tmpDeletedAt: kotlin.Long? = entity.deletedAt
    if (_tmpDeletedAt == null) {
      statement.g(14)
    } else {
      statement.e(14, _tmpDeletedAt)
    }
    statement.e(15, entity.deletionTag)
    statement.t(16, entity.uuid)
    // isPrivate uses the same mapping, 1L or 0L.
    statement.e(17, if (entity.isPrivate) 1L else 0L)
    val _tmpAlertDate: kotlin.Long? = entity.alertDate
    if (_tmpAlertDate == null) {
      statement.g(18)
    } else {
      statement.e(18, _tmpAlertDate)
    }
    statement.e(19, entity.widgetId)
    val _tmpLegacySyncId: kotlin.Long? = entity.legacySyncId
    if (_tmpLegacySyncId == null) {
      statement.g(20)
    } else {
      statement.e(20, _tmpLegacySyncId)
    }
    val _tmpLegacyContentSha1: kotlin.String? = entity.legacyContentSha1
    if (_tmpLegacyContentSha1 == null) {
      statement.g(21)
    } else {
      statement.t(21, _tmpLegacyContentSha1)
    }
    val _tmpCardId: kotlin.String? = entity.cardId
    if (_tmpCardId == null) {
      statement.g(22)
    } else {
      statement.t(22, _tmpCardId)
    }
    val _tmpTranscriptText: kotlin.String? = entity.transcriptText
    if (_tmpTranscriptText == null) {
      statement.g(23)
    } else {
      statement.t(23, _tmpTranscriptText)
    }
    val _tmpTranscriptSentencesJson: kotlin.String? = entity.transcriptSentencesJson
    if (_tmpTranscriptSentencesJson == null) {
      statement.g(24)
    } else {
      statement.t(24, _tmpTranscriptSentencesJson)
    }
    val _tmpSource: kotlin.String? = entity.source
    if (_tmpSource == null) {
      statement.g(25)
    } else {
      statement.t(25, _tmpSource)
    }
    val _tmpDerivedSource: kotlin.String? = entity.derivedSource
    if (_tmpDerivedSource == null) {
      statement.g(26)
    } else {
      statement.t(26, _tmpDerivedSource)
    }
    val _tmpDoodleEntMap: kotlin.String? = entity.doodleEntMap
    if (_tmpDoodleEntMap == null) {
      statement.g(27)
    } else {
      statement.t(27, _tmpDoodleEntMap)
    }
    val _tmpMpfName: kotlin.String? = entity.mpfName
    if (_tmpMpfName == null) {
      statement.g(28)
    } else {
      statement.t(28, _tmpMpfName)
    }
    val _tmpThumbnail: kotlin.String? = entity.thumbnail
    if (_tmpThumbnail == null) {
      statement.g(29)
    } else {
      statement.t(29, _tmpThumbnail)
    }
    // recognizedFiles fills index 30, the last placeholder. A new column needs its own index here
    // and a matching entry in the SQL column list, or the later values shift into the wrong
    // columns.
    val _tmpRecognizedFiles: kotlin.String? = entity.recognizedFiles
    if (_tmpRecognizedFiles == null) {
      statement.g(30)
    } else {
      statement.t(30, _tmpRecognizedFiles)
    }
  }
}
