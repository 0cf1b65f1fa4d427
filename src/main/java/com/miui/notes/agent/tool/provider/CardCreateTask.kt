/*
 * Creates a note through noteWriter on the IO dispatcher, passing title, content, folder, tags and
 * flags, and returns whatever createNote returns.
 */
package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.cardCreateTask(
    titleArg: String,
    content: String,
    folderId: Long?,
    tags: String,
    flags: String
) =
    withContext(Dispatchers.IO) {
        noteWriter.createNote(
            titleArg,
            content,
            folderId,
            tags,
            flags = flags
        )
    }
