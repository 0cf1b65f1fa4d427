/*
 * Schedules or cancels calendar sync for one note on the Default dispatcher, as chosen by create.
 */
package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.noteSyncScheduleTask(noteId: Long?, create: Boolean) =
    withContext(Dispatchers.Default) {
        // A null noteId throws in either branch.
        if (create) calendarSyncService.scheduleSync(noteId!!) else calendarSyncService.cancelSync(
            noteId!!
        )
    }
