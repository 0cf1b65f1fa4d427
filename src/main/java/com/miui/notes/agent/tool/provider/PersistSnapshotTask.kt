/*
 * Saves a snapshot through snapshotManager on the IO dispatcher and returns saveSnapshot's result.
 */
package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.persistSnapshotTask(
    top: Long,
    action: String?,
    reason: String?,
    entryTitle: String?
) = withContext(Dispatchers.IO) {
    snapshotManager.saveSnapshot(
        top,
        action,
        reason!!,
        entryTitle!!
    )
}
