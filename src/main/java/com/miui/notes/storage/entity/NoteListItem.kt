/*
 * Holds one note's row data for a list view, covering content previews, timestamps, folder and
 * privacy state, with pin status derived from stickDate rather than read from a stored flag.
 */
package com.miui.notes.storage.entity

/**
 * 笔记列表投影。
 */
data class NoteListItem(
    val id: Long,
    val title: String,
    val listPreview: String,
    val firstImageUri: String?,
    /** 思维导图预览快照 */
    val mindmapSnapshot: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val parentId: Long?,
    val noteType: String,
    val tags: String,
    val audioPath: String?,
    val folderId: Long?,
    val stickDate: Long,
    val isPinnedLegacy: Boolean,
    val deletedAt: Long?,
    val uuid: String,
    val isPrivate: Boolean,
    val alertDate: Long?,
    val source: String?,
    val importState: Int,
    val showAiGeneratedTag: Boolean,
    val mpfName: String?,
    val thumbnail: String?,
    // Theme field
    val themeId: Int = 0,
) {
    /**
     * Only a positive stickDate counts as pinned, and isPinnedLegacy is ignored: stickDate 0 with
     * isPinnedLegacy true returns false.
     */
    fun isPinned(): Boolean = stickDate > 0L
}
