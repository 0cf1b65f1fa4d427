/*
 * Declares a suspending call that takes CreateFolderParams with the AppFunctionContext and returns
 * a Folder.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

public interface CreateFolder {
    public suspend fun createFolder(appFunctionContext: AppFunctionContext, createFolderParams: CreateFolderParams): Folder
}
