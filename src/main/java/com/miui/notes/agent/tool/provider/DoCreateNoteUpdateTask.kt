/*
 * Replaces a note's content on the IO dispatcher by saving a modified copy of the given entity.
 */
package com.miui.notes.agent.tool.provider

import com.miui.notes.storage.entity.NoteEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.doCreateNoteUpdateTask(note: NoteEntity, content: String): Unit =
    withContext(Dispatchers.IO) {
        repository.updateDocument(
            note.copy(
                content = content,
                updatedAt = System.currentTimeMillis()
            )
        )
    }
