/*
 * Declares a suspending call that maps a note id to a PendingIntent that the caller can send.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

public interface ShowNote {
    public suspend fun showNote(appFunctionContext: AppFunctionContext, noteId: String): PendingIntent
}
