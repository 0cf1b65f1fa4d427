/*
 * Moves one note into a folder on the IO dispatcher.
 */
package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.noteMoveToFolderTask(noteId: Long?, folderId: Long?): Unit =
    withContext(Dispatchers.IO) {
        // A null noteId or folderId throws NullPointerException before the move runs.
        folderRepository.moveNoteToFolder(noteId!!, folderId!!)
    }
