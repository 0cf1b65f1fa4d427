/*
 * Declares the schema for deleting note folders by ID; both the list and its entries may be null,
 * and a list of non-null strings comes back.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "notes",
  name = "deleteFolders",
  version = 1,
)
interface DeleteFolders {
  /** Deletes the folders with the given IDs. */
  suspend fun deleteFolders(context: AppFunctionContext?, folderIds: List<String?>?): List<String>
}
