/*
 * Declares a suspending call that takes a context and ForwardMessageParams and returns a Message.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext

interface ForwardMessage {
    suspend fun forwardMessage(
        appFunctionContext: AppFunctionContext,
        forwardMessageParams: ForwardMessageParams,
    ): Message
}
