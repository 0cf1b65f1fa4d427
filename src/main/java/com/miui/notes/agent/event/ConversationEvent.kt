package com.miui.notes.agent.event

/**
 * 对话事件
 */
sealed class ConversationEvent {
    /**
     * 笔记生成事件
     */
    data class NoteGenerated(
        val mainNoteId: Long,
        val noteId: Long,
        val title: String?,
        val content: String,
        val noteType: String?
    ) : ConversationEvent()

    /**
     * 用户输入事件
     */
    data class UserInput(
        val mainNoteId: Long,
        val text: String
    ) : ConversationEvent()

    /**
     * 预设Prompt事件
     */
    data class PresetPrompt(
        val mainNoteId: Long,
        val text: String?,
        val promptType: String?
    ) : ConversationEvent()
}
