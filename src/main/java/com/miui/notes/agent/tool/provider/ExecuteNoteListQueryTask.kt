/*
 * Runs a caller-supplied suspend query on the IO dispatcher and returns its note list unchanged.
 */
package com.miui.notes.agent.tool.provider

import com.miui.notes.storage.entity.NoteEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.executeNoteListQueryTask(fetchNotes: suspend () -> List<NoteEntity>): List<NoteEntity> =
        withContext(Dispatchers.IO) {
            fetchNotes()
        }
