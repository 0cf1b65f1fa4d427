/*
 * Declares a suspending call that reuses SendMessageParams as its draft input and returns a
 * PendingIntent rather than a Message.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import android.app.PendingIntent

import com.google.android.appfunctions.AppFunctionContext

interface CreateAndShowMessageDraft {
    suspend fun createAndShowMessageDraft(
        appFunctionContext: AppFunctionContext,
        createAndShowMessageDraftParams: SendMessageParams,
    ): PendingIntent
}
