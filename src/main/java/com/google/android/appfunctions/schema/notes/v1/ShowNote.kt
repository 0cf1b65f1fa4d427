package com.google.android.appfunctions.schema.notes.v1

import android.app.PendingIntent
import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionElementNotFoundException
import androidx.appfunctions.AppFunctionSchemaDefinition

/**
 * Shows a note and returns a token that can be used to display the exact state of that note in the
 * app associated with this agent.
 */
@AppFunctionSchemaDefinition(category = "notes", name = "showNote", version = 1)
interface ShowNote {
    @Throws(AppFunctionElementNotFoundException::class)
    suspend fun showNote(context: AppFunctionContext, noteId: String): PendingIntent
}
