/*
 * Declares a suspending call that takes FindFoldersParams with the AppFunctionContext and returns
 * a list of Folder values.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

public interface FindFolders {
    public suspend fun findFolders(appFunctionContext: AppFunctionContext, findFoldersParams: FindFoldersParams): List<Folder>
}
