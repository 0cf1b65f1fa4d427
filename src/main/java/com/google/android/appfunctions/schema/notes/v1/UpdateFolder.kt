/*
 * Declares version 1 of the notes updateFolder schema, which an app implements to change one
 * folder.
 */
package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionSchemaDefinition

/** Update a folder in the notetaking app */
@AppFunctionSchemaDefinition(category = "notes", name = "updateFolder", version = 1)
interface UpdateFolder {
    /**
     * Must be called from a coroutine.
     */
    suspend fun updateFolder(context: AppFunctionContext, params: UpdateFolderParams): Folder
}
