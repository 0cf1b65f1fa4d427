/*
 * Binds a SearchSessionEntity into a replacing insert on search_sessions, one parameter per column
 * in the order of the SQL text.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SearchSessionEntity

class SearchSessionInsertAdapter : EntityInsertAdapter<SearchSessionEntity>() {
  /**
   * An id of 0 becomes NULL through nullif, so a new session gets a generated id.
   */
  public override fun createQuery(): String = "INSERT OR REPLACE INTO `search_sessions` (`id`,`title`,`scopeNoteIds`,`createdAt`,`updatedAt`,`messageCount`) VALUES (nullif(?, 0),?,?,?,?,?)"

  public override fun bind(
    statement: SQLiteStatement,
    entity: SearchSessionEntity,
  ) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.title)
    // scopeNoteIds is the only nullable column here and is bound as NULL when absent.
    val _tmp: String? = entity.scopeNoteIds
    if (_tmp == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmp)
    }
    statement.bindLong(4, entity.createdAt)
    statement.bindLong(5, entity.updatedAt)
    statement.bindLong(6, entity.messageCount.toLong())
  }
}
