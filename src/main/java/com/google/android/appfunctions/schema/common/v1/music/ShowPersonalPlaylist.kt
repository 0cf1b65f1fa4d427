/*
 * Declares a suspending operation taking a context and a playlist ID, returning an Android
 * PendingIntent.
 */
package com.google.android.appfunctions.schema.common.v1.music

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface ShowPersonalPlaylist {
    suspend fun showPersonalPlaylist(
        appFunctionContext: AppFunctionContext,
        playlistId: String
    ): PendingIntent
}
