/*
 * Binds one SearchConversationMessageEntity into a replacing insert on
 * search_conversation_messages, with each bound index matching the column order in the SQL text.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SearchConversationMessageEntity

class SearchConversationMessageInsertAdapter : EntityInsertAdapter<SearchConversationMessageEntity>() {
  /**
   * nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; a nonzero id such as
   * 7 replaces any existing row 7 instead.
   */
  public override fun createQuery(): String = "INSERT OR REPLACE INTO `search_conversation_messages` (`id`,`sessionId`,`role`,`content`,`toolCalls`,`toolCallId`,`toolName`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

  public override fun bind(
    statement: SQLiteStatement,
    entity: SearchConversationMessageEntity,
  ) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.sessionId)
    statement.bindText(3, entity.role)
    // content, toolCalls, toolCallId and toolName may be null and are then bound as SQL NULL; role
    // is bound as text directly.
    val _tmp: String? = entity.content
    if (_tmp == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmp)
    }
    val _tmp_1: String? = entity.toolCalls
    if (_tmp_1 == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmp_1)
    }
    val _tmp_2: String? = entity.toolCallId
    if (_tmp_2 == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmp_2)
    }
    val _tmp_3: String? = entity.toolName
    if (_tmp_3 == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmp_3)
    }
    statement.bindLong(8, entity.timestamp)
  }
}
