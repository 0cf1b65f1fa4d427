/*
 * Wraps note-generated data in a ConversationEvent and pushes it into a shared flow that
 * collectors subscribe to, without suspending the caller.
 */
package com.miui.notes.agent.event

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 事件管理器
 */
class ConversationEventManager {
    // 事件流
    val eventFlow = MutableSharedFlow<ConversationEvent>(
        replay = 0,
        extraBufferCapacity = 10
    )

    /**
     * 发送笔记生成事件
     */
    fun emitNoteGenerated(
        mainNoteId: Long,
        noteId: Long,
        title: String?,
        content: String,
        noteType: String?
    ) {
        val event = ConversationEvent.NoteGenerated(mainNoteId, noteId, title, content, noteType)
        // tryEmit never suspends: with replay 0, an event sent while nobody collects is dropped.
        // If the 10-slot buffer is full, it returns false and the event is lost, which is only
        // visible in this log.
        val emitted = eventFlow.tryEmit(event)
        Log.d(TAG, "发送笔记生成事件: mainNoteId=$mainNoteId, noteId=$noteId, type=$noteType, emitted=$emitted")
    }

    companion object {
        private const val TAG = "ConversationEventManager"
    }
}
