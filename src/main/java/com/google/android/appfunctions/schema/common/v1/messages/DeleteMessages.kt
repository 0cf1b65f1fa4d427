/*
 * Declares a suspending call that takes a context and message ids and returns a list of id
 * strings.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext

interface DeleteMessages {
    suspend fun deleteMessages(
        appFunctionContext: AppFunctionContext,
        messageIds: List<String>,
    ): List<String>
}
