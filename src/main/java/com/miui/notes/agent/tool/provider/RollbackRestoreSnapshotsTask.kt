/*
 * Loads active snapshots on the IO dispatcher, either for one note or without a note filter.
 */
package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.rollbackRestoreSnapshotsTask(top: Long?) =
        withContext(Dispatchers.IO) {
            // Only a positive top queries by note id; null, zero or negative, for example top = 0,
            // falls back to getActiveSnapshots.
            if (top != null && top > 0L) {
                snapshotManager.dao.getActiveByNoteId(top)
            } else {
                snapshotManager.dao.getActiveSnapshots()
            }
        }
