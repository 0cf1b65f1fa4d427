/*
 * Sets the pin state of one note on the IO dispatcher by wrapping its id in a set for the batch
 * update.
 */
package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.SetUtils

suspend fun NoteToolService.notePinTask(noteId: Long?, title: Boolean?): Unit =
    withContext(Dispatchers.IO) {
        repository.batchUpdatePinStatus(
            SetUtils.singletonSet(noteId),
            title!!
        )
    }
