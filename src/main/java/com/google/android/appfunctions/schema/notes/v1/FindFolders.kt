/*
 * Declares the schema for finding note folders: a suspending call takes FindFoldersParams, with an
 * optional query and a maxCount, and returns a list of Folder objects.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "notes",
  name = "findFolders",
  version = 1,
)
interface FindFolders {
  /** Finds folders matching the query. */
  suspend fun findFolders(context: AppFunctionContext?, params: FindFoldersParams): List<Folder>
}
