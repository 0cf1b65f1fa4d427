/*
 * Declares version 1 of the notes updateNote schema, which an app implements to change one note.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

/** Update a note in the notetaking app */
@AppFunctionSchemaDefinition(category = "notes", name = "updateNote", version = 1)
interface UpdateNote {
    /**
     * Must be called from a coroutine.
     */
    suspend fun updateNote(context: AppFunctionContext, params: UpdateNoteParams): Note
}
