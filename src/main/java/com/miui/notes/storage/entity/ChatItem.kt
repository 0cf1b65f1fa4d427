/*
 * Plain in-memory chat entry, not a Room entity, where noteId defaults to -1 and steps to an empty
 * list when not given.
 */
package com.miui.notes.storage.entity

data class ChatItem(
    val id: Long,
    val type: ChatItemType,
    val text: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val noteId: Long = -1L,
    val pendingEdit: PendingEditInfo? = null,
    val steps: List<StepData> = mutableListOf(),
    val isCompleted: Boolean = false,
    val isStopped: Boolean = false,
    val metadata: Map<String, Any>? = null
)
