/*
 * Binds a SearchSessionEntity into an update that rewrites every column of the row whose id equals
 * the entity's id.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SearchSessionEntity

class SearchSessionUpdateAdapter : EntityDeleteOrUpdateAdapter<SearchSessionEntity>() {
  /**
   * UPDATE OR ABORT undoes this statement on a constraint violation; when no row has the id,
   * nothing changes.
   */
  public override fun createQuery(): String = "UPDATE OR ABORT `search_sessions` SET `id` = ?,`title` = ?,`scopeNoteIds` = ?,`createdAt` = ?,`updatedAt` = ?,`messageCount` = ? WHERE `id` = ?"

  public override fun bind(
    statement: SQLiteStatement,
    entity: SearchSessionEntity,
  ) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.title)
    val _tmp: String? = entity.scopeNoteIds
    if (_tmp == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmp)
    }
    statement.bindLong(4, entity.createdAt)
    statement.bindLong(5, entity.updatedAt)
    statement.bindLong(6, entity.messageCount.toLong())
    // Parameter 7 is the WHERE key, so id is bound twice: once as the new value and once to find
    // the row.
    statement.bindLong(7, entity.id)
  }
}
