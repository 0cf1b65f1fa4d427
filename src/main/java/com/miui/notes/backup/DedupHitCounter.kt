package com.miui.notes.backup

/**
 * Per-criterion hit counters for legacy-migration dedup.
 *
 * [record] returns the `migrated` (union) verdict so the caller still gets the
 * single dedup boolean: `counter.record(judgeMigrated(...))` reads identically
 * to the bare `judgeMigrated(...)`.
 */
class DedupHitCounter {
    /** Number of candidates whose legacy id is in [MigratedMarkers.legacyIds]. */
    var byId: Int = 0
        private set

    /** Number of candidates whose sync id is in [MigratedMarkers.legacySyncIds]. */
    var bySyncId: Int = 0
        private set

    /** Number of candidates whose content sha1 is in [MigratedMarkers.contentSha1s]. */
    var bySha1: Int = 0
        private set

    /** Number of candidates recognised as modern-format `.mpf` handwrite. */
    var byMpf: Int = 0
        private set

    /**
     * Counts each criterion that matched in [verdict] and returns
     * [DedupVerdict.migrated].
     */
    fun record(verdict: DedupVerdict): Boolean {
        // Criteria are counted independently. A candidate matching several criteria bumps several
        // counters, so the totals can exceed the number of migrated candidates.
        if (verdict.idMatch) byId++
        if (verdict.syncMatch) bySyncId++
        if (verdict.sha1Match) bySha1++
        if (verdict.mpfHandwrite) byMpf++
        return verdict.migrated
    }

    override fun toString(): String =
        "hit(byId=$byId, bySyncId=$bySyncId, bySha1=$bySha1, byMpf=$byMpf)"
}
