/*
 * Declares a suspending operation taking a context and one playlist ID, returning nothing.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext

interface PlayPersonalPlaylist {
    suspend fun playPersonalPlaylist(
        appFunctionContext: AppFunctionContext,
        playlistId: String
    ): Unit
}
