/*
 * Declares a suspending call that takes a context and a list of file ids and returns a list of Uri
 * values.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.v1.types.Uri

interface GetFileContentUris {
    suspend fun getFileContentUris(
        appFunctionContext: AppFunctionContext,
        fileIds: List<String>,
    ): List<Uri>
}
