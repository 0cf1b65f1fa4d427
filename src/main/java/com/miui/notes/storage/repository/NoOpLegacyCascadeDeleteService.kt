/*
 * Stateless singleton whose methods both return Unit, so neither permanent nor soft delete touches
 * related data.
 */
package com.miui.notes.storage.repository

import com.miui.notes.storage.entity.NoteEntity

/** 无关联清理实现：不执行任何操作 */
object NoOpLegacyCascadeDeleteService : LegacyCascadeDeleteService {
    override fun cascadePermanentDelete(note: NoteEntity) = Unit
    override fun cascadeSoftDelete(note: NoteEntity) = Unit
}
