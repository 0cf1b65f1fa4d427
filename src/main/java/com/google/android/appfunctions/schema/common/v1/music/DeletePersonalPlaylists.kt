/*
 * Declares a suspending operation taking a context and a list of playlist IDs, returning nothing.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext

interface DeletePersonalPlaylists {
    suspend fun deletePersonalPlaylists(
        appFunctionContext: AppFunctionContext,
        playlistIds: List<String>
    ): Unit
}
