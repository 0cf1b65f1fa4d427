package com.miui.notes.backup

/**
 * Identity sets used to recognise already-migrated legacy rows.
 */
data class MigratedMarkers(
    val legacyIds: Set<Long>,
    val legacySyncIds: Set<Long>,
    val contentSha1s: Set<String>,
) {
    companion object {
        /**
         * With empty sets, only a modern-format handwrite row counts as migrated.
         */
        val EMPTY = MigratedMarkers(emptySet(), emptySet(), emptySet())
    }
}
