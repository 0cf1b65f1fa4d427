/*
 * Declares a suspending call that takes a context and one file id and returns a PendingIntent.
 */
package com.google.android.appfunctions.schema.common.v1.files

import android.app.PendingIntent

import com.google.android.appfunctions.AppFunctionContext

interface ShowFile {
    suspend fun showFile(
        appFunctionContext: AppFunctionContext,
        fileId: String,
    ): PendingIntent
}
