package com.miui.notes.backup

/**
 * Which dedup criterion fired for a given merge candidate, recorded per
 * criterion so the exact trigger (by id / by syncId / by sha1 / MPF identity)
 * can be reported instead of just "already migrated, skip".
 */
data class DedupVerdict(
    /** The legacy id is in [MigratedMarkers.legacyIds]. */
    val idMatch: Boolean,
    /** The sync id is in [MigratedMarkers.legacySyncIds] (positive syncIds only). */
    val syncMatch: Boolean,
    /** The content sha1 is in [MigratedMarkers.contentSha1s]. */
    val sha1Match: Boolean,
    /** The candidate is a handwrite note whose entry name points at an `.mpf` file. */
    val mpfHandwrite: Boolean,
) {
    /** `true` when any single criterion matched. */
    val migrated: Boolean
        get() = idMatch || syncMatch || sha1Match || mpfHandwrite
}
