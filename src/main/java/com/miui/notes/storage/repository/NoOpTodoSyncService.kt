package com.miui.notes.storage.repository

import com.miui.notes.storage.entity.NoteEntity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 空实现 TodoSyncService：所有同步操作均不执行。
 */
object NoOpTodoSyncService : TodoSyncService {
    override suspend fun syncTodoToLegacy(entity: NoteEntity) { /* no-op */ }
    override suspend fun deleteMappings(noteId: Long) { /* no-op */ }
    /**
     * Starts false and nothing here ever sets it.
     */
    override val isReverseSyncing: AtomicBoolean = AtomicBoolean(false)
}
