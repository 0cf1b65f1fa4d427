/*
 * Declares a suspending search that takes a context and FindMessagesParams and returns a list of
 * Message values.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext

interface FindMessages {
    suspend fun findMessages(
        appFunctionContext: AppFunctionContext,
        findMessagesParams: FindMessagesParams,
    ): List<Message>
}
