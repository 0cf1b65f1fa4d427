/*
 * Declares the schema for creating a note folder: a suspending call, so callers need a coroutine,
 * takes CreateFolderParams and returns the resulting Folder.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "notes",
  name = "createFolder",
  version = 1,
)
interface CreateFolder {
  /** Creates new note folder. */
  suspend fun createFolder(context: AppFunctionContext?, params: CreateFolderParams): Folder
}
