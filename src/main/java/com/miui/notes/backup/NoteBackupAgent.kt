/*
 * Holds the backup format version constants and decides, on restore, which local deletion
 * tombstones to clear: an id deleted locally that the backup also contains is marked for purging,
 * and every other deleted id stays in effect.
 */
package com.miui.notes.backup

internal const val NOTES_VERSION = 13

private const val TAG_BACKUP = "Backup.Agent"

internal const val TODOS_VERSION = 1

/** 本地墓碑中在备份里同样存在的 legacyId 需要清理，其余墓碑仍然生效。 */
fun computeRestoreTombstoneDecision(
    backupNoteLegacyIds: Set<Long>,
    backupFolderLegacyIdsFromProto: Set<Long>,
    roomDeletedNoteLegacyIds: Set<Long>,
    roomDeletedFolderLegacyIds: Set<Long>
): RestoreTombstoneDecision {
    // Example: locally deleted note ids {1, 2, 3} and backup note ids {2, 5} give purge {2} and
    // effective deleted {1, 3}; folders are split the same way from their own two sets.
    val noteToPurge = roomDeletedNoteLegacyIds.intersect(backupNoteLegacyIds)
    val folderToPurge = roomDeletedFolderLegacyIds.intersect(backupFolderLegacyIdsFromProto)
    val noteEffectiveDeleted = roomDeletedNoteLegacyIds - noteToPurge
    val folderEffectiveDeleted = roomDeletedFolderLegacyIds - folderToPurge
    return RestoreTombstoneDecision(
        noteLegacyIdsToPurge = noteToPurge,
        folderLegacyIdsToPurge = folderToPurge,
        effectiveDeletedNoteLegacyIds = noteEffectiveDeleted,
        effectiveDeletedFolderLegacyIds = folderEffectiveDeleted
    )
}
