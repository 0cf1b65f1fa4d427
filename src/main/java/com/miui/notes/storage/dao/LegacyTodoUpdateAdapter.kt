package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.LegacyTodoEntity

/**
 * LegacyTodoEntity 的按 id 整行更新 Adapter
 */
class LegacyTodoUpdateAdapter : EntityDeleteOrUpdateAdapter<LegacyTodoEntity>() {
  /**
   * OR ABORT makes a constraint clash stop this statement, undo its own changes and raise an error
   * instead of replacing anything.
   */
  override fun createQuery(): String =
      "UPDATE OR ABORT `legacy_todos` SET `id` = ?,`content` = ?,`remind_type` = ?,`expire_time` = ?,`remind_time` = ?,`is_finish` = ?,`mark_finish_time` = ?,`last_modified_time` = ?,`create_time` = ?,`input_type` = ?,`audio_file_name` = ?,`custom_sort_id` = ?,`plain_text` = ?,`hide_type` = ?,`priority` = ?,`remind_repeat_type` = ?,`category` = ?,`label` = ?,`sync_id` = ?,`sync_tag` = ?,`remind_tag` = ?,`words_count` = ?,`parent_id` = ?,`son_id` = ?,`type` = ?,`sort_id` = ?,`account_id` = ?,`version` = ?,`snippet` = ?,`sync_etag` = ?,`server_status` = ?,`audo_file_field` = ?,`first_remind_time` = ?,`folder_id` = ?,`local_status` = ?,`source` = ?,`audio_file_size` = ?,`color_label` = ?,`list_type` = ?,`pre_integer1` = ?,`pre_integer2` = ?,`pre_integer3` = ?,`pre_integer4` = ?,`pre_integer5` = ?,`pre_integer6` = ?,`pre_integer7` = ?,`pre_integer8` = ?,`pre_text1` = ?,`pre_text2` = ?,`pre_text3` = ?,`pre_text4` = ?,`pre_text5` = ?,`pre_text6` = ?,`pre_text7` = ?,`pre_text8` = ? WHERE `id` = ?"
  /**
   * Positions 1 to 55 follow the SET list in order and must match it, and position 56 feeds the
   * WHERE clause.
   */
  override fun bind(statement: SQLiteStatement, entity: LegacyTodoEntity) {
    // Unlike the insert adapter there is no nullif here, so an id of 0 is written and looked up as
    // 0.
    statement.bindLong(1, entity.id)
    // Nullable text is bound as NULL or as text, the same pattern used for every nullable field
    // below.
    val _tmpContent = entity.content
    if (_tmpContent == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpContent)
    }
    statement.bindLong(3, entity.remindType.toLong())
    statement.bindLong(4, entity.expireTime)
    statement.bindLong(5, entity.remindTime)
    statement.bindLong(6, entity.isFinish.toLong())
    statement.bindLong(7, entity.markFinishTime)
    statement.bindLong(8, entity.lastModifiedTime)
    statement.bindLong(9, entity.createTime)
    statement.bindLong(10, entity.inputType.toLong())
    val _tmpAudioFileName = entity.audioFileName
    if (_tmpAudioFileName == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpAudioFileName)
    }
    // The stored sort position is replaced by the entity's value, so writing back an entity read
    // before an updateSortId call restores the earlier position.
    statement.bindLong(12, entity.customSortId)
    val _tmpPlainText = entity.plainText
    if (_tmpPlainText == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpPlainText)
    }
    statement.bindLong(14, entity.hideType.toLong())
    statement.bindLong(15, entity.priority.toLong())
    statement.bindLong(16, entity.remindRepeatType.toLong())
    statement.bindLong(17, entity.category.toLong())
    val _tmpLabel = entity.label
    if (_tmpLabel == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpLabel)
    }
    statement.bindLong(19, entity.syncId)
    val _tmpSyncTag = entity.syncTag
    if (_tmpSyncTag == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, _tmpSyncTag)
    }
    statement.bindLong(21, entity.remindTag.toLong())
    statement.bindLong(22, entity.wordsCount.toLong())
    statement.bindLong(23, entity.parentId.toLong())
    statement.bindLong(24, entity.sonId.toLong())
    statement.bindLong(25, entity.type.toLong())
    statement.bindLong(26, entity.sortId.toLong())
    statement.bindLong(27, entity.accountId.toLong())
    statement.bindLong(28, entity.version.toLong())
    val _tmpSnippet = entity.snippet
    if (_tmpSnippet == null) {
      statement.bindNull(29)
    } else {
      statement.bindText(29, _tmpSnippet)
    }
    statement.bindLong(30, entity.syncEtag)
    statement.bindLong(31, entity.serverStatus.toLong())
    val _tmpAudioFileField = entity.audioFileField
    if (_tmpAudioFileField == null) {
      statement.bindNull(32)
    } else {
      statement.bindText(32, _tmpAudioFileField)
    }
    statement.bindLong(33, entity.firstRemindTime)
    statement.bindLong(34, entity.folderId.toLong())
    // local_status is copied from the entity. Unlike updateFinishStatus or updateHideType, this
    // update does not mark the row as changed on its own.
    statement.bindLong(35, entity.localStatus.toLong())
    statement.bindLong(36, entity.source.toLong())
    statement.bindLong(37, entity.audioFileSize)
    statement.bindLong(38, entity.colorLabel.toLong())
    statement.bindLong(39, entity.listType.toLong())
    statement.bindLong(40, entity.preInteger1.toLong())
    statement.bindLong(41, entity.preInteger2.toLong())
    statement.bindLong(42, entity.preInteger3.toLong())
    statement.bindLong(43, entity.preInteger4.toLong())
    statement.bindLong(44, entity.preInteger5.toLong())
    statement.bindLong(45, entity.preInteger6.toLong())
    statement.bindLong(46, entity.preInteger7.toLong())
    statement.bindLong(47, entity.preInteger8.toLong())
    val _tmpPreText1 = entity.preText1
    if (_tmpPreText1 == null) {
      statement.bindNull(48)
    } else {
      statement.bindText(48, _tmpPreText1)
    }
    val _tmpPreText2 = entity.preText2
    if (_tmpPreText2 == null) {
      statement.bindNull(49)
    } else {
      statement.bindText(49, _tmpPreText2)
    }
    val _tmpPreText3 = entity.preText3
    if (_tmpPreText3 == null) {
      statement.bindNull(50)
    } else {
      statement.bindText(50, _tmpPreText3)
    }
    val _tmpPreText4 = entity.preText4
    if (_tmpPreText4 == null) {
      statement.bindNull(51)
    } else {
      statement.bindText(51, _tmpPreText4)
    }
    val _tmpPreText5 = entity.preText5
    if (_tmpPreText5 == null) {
      statement.bindNull(52)
    } else {
      statement.bindText(52, _tmpPreText5)
    }
    val _tmpPreText6 = entity.preText6
    if (_tmpPreText6 == null) {
      statement.bindNull(53)
    } else {
      statement.bindText(53, _tmpPreText6)
    }
    val _tmpPreText7 = entity.preText7
    if (_tmpPreText7 == null) {
      statement.bindNull(54)
    } else {
      statement.bindText(54, _tmpPreText7)
    }
    val _tmpPreText8 = entity.preText8
    if (_tmpPreText8 == null) {
      statement.bindNull(55)
    } else {
      statement.bindText(55, _tmpPreText8)
    }
    // The id is bound a second time for WHERE id = ?, so the row keeps its own key and only that
    // row is updated.
    statement.bindLong(56, entity.id)
  }
}
