/*
 * Creates a note from title, content and mode on the IO dispatcher; the other createNote
 * parameters keep their defaults.
 */
package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.doCreateNoteTask(title: String, content: String, mode: String) =
    withContext(Dispatchers.IO) {
        noteWriter.createNote(
            title,
            content,
            mode = mode
        )
    }
