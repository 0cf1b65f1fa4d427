/*
 * Declares a suspending lookup that takes a context and FindFilesParams and returns a list of File
 * values.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.AppFunctionContext

interface FindFiles {
    suspend fun findFiles(
        appFunctionContext: AppFunctionContext,
        findFilesParams: FindFilesParams,
    ): List<File>
}
