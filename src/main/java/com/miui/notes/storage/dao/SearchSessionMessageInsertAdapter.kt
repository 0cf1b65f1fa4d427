/*
 * Binds a SearchSessionMessageEntity into a replacing insert on search_session_messages, matching
 * each parameter index to the column order in the SQL text.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SearchSessionMessageEntity

class SearchSessionMessageInsertAdapter : EntityInsertAdapter<SearchSessionMessageEntity>() {
  /**
   * nullif(?, 0) lets an id of 0 receive a generated rowid, while a nonzero id overwrites that
   * row.
   */
  public override fun createQuery(): String = "INSERT OR REPLACE INTO `search_session_messages` (`id`,`sessionId`,`type`,`text`,`linkedNoteIds`,`stepsJson`,`folderName`,`imageLocalPaths`,`orderIndex`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  public override fun bind(
    statement: SQLiteStatement,
    entity: SearchSessionMessageEntity,
  ) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.sessionId)
    statement.bindText(3, entity.type)
    statement.bindText(4, entity.text)
    // linkedNoteIds and stepsJson are bound with bindText directly, so they are non-null here;
    // only folderName and imageLocalPaths take the NULL branch.
    statement.bindText(5, entity.linkedNoteIds)
    statement.bindText(6, entity.stepsJson)
    val _tmp: String? = entity.folderName
    if (_tmp == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmp)
    }
    val _tmp_1: String? = entity.imageLocalPaths
    if (_tmp_1 == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmp_1)
    }
    // orderIndex is an Int widened to Long for binding.
    statement.bindLong(9, entity.orderIndex.toLong())
    statement.bindLong(10, entity.timestamp)
  }
}
