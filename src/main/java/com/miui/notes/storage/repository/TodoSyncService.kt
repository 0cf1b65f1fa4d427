package com.miui.notes.storage.repository

import com.miui.notes.storage.entity.NoteEntity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 待办同步服务：把待办笔记同步到旧存储，并维护对应的映射。
 *
 * [isReverseSyncing] 标记反向同步是否正在进行。
 */
interface TodoSyncService {
    suspend fun syncTodoToLegacy(entity: NoteEntity)
    suspend fun deleteMappings(noteId: Long)
    /**
     * Atomic, so concurrent coroutines can read and set it without locks.
     */
    val isReverseSyncing: AtomicBoolean
}
