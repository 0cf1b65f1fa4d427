package com.miui.notes.agent.tool.provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NoteToolService.todoCreateNoteIdTask(num: String, inputType2: String?) =
    withContext(Dispatchers.IO) {
        // inputType2 may be null and is passed through unchanged.
        repository.createStandaloneTodo(num, inputType2)
    }
