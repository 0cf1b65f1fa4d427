/*
 * Declares a suspending call that takes a list of folder id strings and returns a list of strings.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

public interface DeleteFolders {
    public suspend fun deleteFolders(appFunctionContext: AppFunctionContext, folderIds: List<String>): List<String>
}
