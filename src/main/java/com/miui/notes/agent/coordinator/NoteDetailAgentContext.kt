package com.miui.notes.agent.coordinator

/**
 * 笔记详情页 Agent 上下文数据类。
 */
data class NoteDetailAgentContext(
    val noteId: Long,
    val noteTitle: String,
    val noteContent: String,
    val createdDate: String?,
    val modifiedDate: String?,
    val childCards: List<*>,
    val isPrivate: Boolean,
)
