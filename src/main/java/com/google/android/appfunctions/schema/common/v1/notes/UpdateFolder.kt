package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

/**
 * Interface for the common/v1/com.google.android.appfunctions.schema.common.v1.notes.UpdateFolder app function.
 */
public interface UpdateFolder {
    /** Updates an existing folder in the note taking app. */
    public suspend fun updateFolder(
        appFunctionContext: AppFunctionContext,
        updateFolderParams: UpdateFolderParams
    ): Folder
}
