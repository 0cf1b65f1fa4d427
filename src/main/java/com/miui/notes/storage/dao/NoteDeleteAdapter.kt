/*
 * Deletes the documents row whose id equals the entity's id, which bind passes at index 1 for the
 * only placeholder.
 */
package com.miui.notes.storage.dao

import androidx.room.d_2
import com.miui.notes.storage.entity.NoteEntity

internal class NoteDeleteAdapter() : d_2<NoteEntity>() {
  protected override fun createQuery(): String = "DELETE FROM `documents` WHERE `id` = ?"

  protected override fun bind(statement: x1.c_2, entity: NoteEntity) {
    statement.e(1, entity.id)
  }
}
