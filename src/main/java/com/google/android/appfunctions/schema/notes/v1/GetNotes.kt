/*
 * Declares the schema for fetching notes by ID: a nullable list of nullable IDs goes in, and a
 * list of Note objects comes back.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "notes",
  name = "getNotes",
  version = 1,
)
interface GetNotes {
  /** Gets the notes with the given IDs. */
  suspend fun getNotes(context: AppFunctionContext?, noteIds: List<String?>?): List<Note>
}
