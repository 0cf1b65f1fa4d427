/*
 * Declares the schema for finding notes: a FindNotesParams with an optional query and optional
 * start and end dates goes in, and a list of Note objects comes back.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "notes",
  name = "findNotes",
  version = 1,
)
interface FindNotes {
  /** Finds notes by query and date range. */
  suspend fun findNotes(context: AppFunctionContext?, params: FindNotesParams): List<Note>
}
