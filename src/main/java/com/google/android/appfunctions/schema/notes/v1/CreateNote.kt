/*
 * Declares the schema for creating a note from CreateNoteParams and returning the new Note;
 * @Throws lists AppFunctionNotSupportedException and IOException so that Java callers see them as
 * checked exceptions.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionNotSupportedException
import androidx.appfunctions.AppFunctionSchemaDefinition
import java.io.IOException

@AppFunctionSchemaDefinition(
  category = "notes",
  name = "createNote",
  version = 1,
)
interface CreateNote {
  /** Creates a new note with the given information. */
  @Throws(AppFunctionNotSupportedException::class, IOException::class)
  suspend fun createNote(context: AppFunctionContext?, params: CreateNoteParams): Note
}
