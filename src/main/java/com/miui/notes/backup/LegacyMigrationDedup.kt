package com.miui.notes.backup

import java.io.File

/**
 * Whether [contentType] is one of the handwrite content types.
 */
internal fun isHandwriteContentType(contentType: String?): Boolean =
    contentType == "handwrite" ||
        contentType == "multi_handwrite"

/**
 * Checks whether a handwrite row's entry name starts with the file separator
 * and ends with `.mpf`.
 *
 * The value is compared case-sensitively.
 */
internal fun isModernFormatHandwrite(contentType: String?, entName: String?): Boolean =
    isHandwriteContentType(contentType) &&
        !entName.isNullOrEmpty() &&
        entName.startsWith(File.separator) &&
        entName.endsWith(".mpf")

/**
 * Evaluates each dedup criterion for a legacy note against [markers].
 */
internal fun judgeMigrated(
    legacyId: Long,
    syncId: Long,
    sha1: String?,
    contentType: String?,
    entName: String?,
    markers: MigratedMarkers,
): DedupVerdict =
    DedupVerdict(
        idMatch = legacyId in markers.legacyIds,
        syncMatch = syncId > 0 && syncId in markers.legacySyncIds,
        sha1Match = sha1 != null && sha1 in markers.contentSha1s,
        mpfHandwrite = isModernFormatHandwrite(contentType, entName),
    )
