/*
 * Declares a suspending call that takes a context and one message id and returns a PendingIntent.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import android.app.PendingIntent

import com.google.android.appfunctions.AppFunctionContext

interface ShowMessage {
    suspend fun showMessage(
        appFunctionContext: AppFunctionContext,
        messageId: String,
    ): PendingIntent
}
