/*
 * Declares the schema for deleting notes by ID; it takes a nullable list of nullable IDs and
 * returns a list of non-null strings.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "notes",
  name = "deleteNotes",
  version = 1,
)
interface DeleteNotes {
  /** Deletes the notes with the given IDs. */
  suspend fun deleteNotes(context: AppFunctionContext?, noteIds: List<String?>?): List<String>
}
