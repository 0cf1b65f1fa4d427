/*
 * Declares a suspending call that takes a context and ReplyMessageParams and returns a Message.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext

interface ReplyMessage {
    suspend fun replyMessage(
        appFunctionContext: AppFunctionContext,
        replyMessageParams: ReplyMessageParams,
    ): Message
}
