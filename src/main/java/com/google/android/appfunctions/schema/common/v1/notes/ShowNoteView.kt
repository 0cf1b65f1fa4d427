/*
 * Declares a suspending call that maps a note id to RemoteViews that the caller can apply and
 * display.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import android.widget.RemoteViews
import com.google.android.appfunctions.AppFunctionContext

public interface ShowNoteView {
    public suspend fun showNoteView(appFunctionContext: AppFunctionContext, noteId: String): RemoteViews
}
