/*
 * Declares a suspending call that takes a context and SendMessageParams and returns a Message.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext

interface SendMessage {
    suspend fun sendMessage(
        appFunctionContext: AppFunctionContext,
        sendMessageParams: SendMessageParams,
    ): Message
}
