/*
 * Carries the purge and still-deleted id sets produced by computeRestoreTombstoneDecision.
 */
package com.miui.notes.backup

/**
 * 恢复 Proto 时的墓碑决策：需要清理的 legacyId 集合，以及仍然生效的已删除 legacyId 集合。
 */
data class RestoreTombstoneDecision(
    val noteLegacyIdsToPurge: Set<Long>,
    val folderLegacyIdsToPurge: Set<Long>,
    val effectiveDeletedNoteLegacyIds: Set<Long>,
    val effectiveDeletedFolderLegacyIds: Set<Long>
) {
    /**
     * Only the purge sets count, so a decision holding only still-deleted ids reports no work.
     */
    val hasWork: Boolean get() = noteLegacyIdsToPurge.isNotEmpty() || folderLegacyIdsToPurge.isNotEmpty()
}
