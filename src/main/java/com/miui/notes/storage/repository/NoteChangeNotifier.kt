package com.miui.notes.storage.repository

/**
 * 数据变更通知 — 笔记插入、更新、删除后回调。
 */
interface NoteChangeNotifier {
    /** @param noteId 新插入笔记 ID */
    fun onNoteInserted(noteId: Long)

    /** @param noteId 已更新笔记 ID */
    fun onNoteUpdated(noteId: Long)

    /** @param noteId 已删除笔记 ID */
    fun onNoteDeleted(noteId: Long)
}
